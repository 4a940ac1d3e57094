/*
 * Requests, caches and shows AdMob native, interstitial and app open ads for named ad positions,
 * with one shared instance kept in the companion object. getAd looks up a position's settings in
 * AdsConfig and applies its display probability. It sends "chaping" positions to the interstitial
 * path and "kaiping" positions to the app open path. Each of those paths first tries its own
 * CacheAds, then waits on a request already in flight, and otherwise starts a new load that races
 * a timeout. Control returns to the caller through next: at once when no ad is used, after a shown
 * ad closes or fails to show, or when the timeout runs out.
 */
package com.google.admob

import android.app.Activity
import android.content.Context
import android.util.Log
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.OnPaidEventListener
import com.google.android.gms.ads.appopen.AppOpenAd
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdOptions
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Native, interstitial and app open ads each get their own CacheAds, all built from the same
 * AdsConfig, so a validity check or lookup for one ad kind never sees the others. Loads use the
 * stored ctx. Timeout coroutines and show calls use the activity passed to each call.
 */
class SimpleAdUtils(private val ctx: Context, val simpleConfig: AdsConfig) {

    private val TAG = "SimpleAdUtils"
    /**
     * Only cacheLocalAds writes native ads here; no method in this class takes entries back out.
     */
    val localAdsCaches = CacheAds(simpleConfig)
    /**
     * Holds interstitials that finished loading after their caller's timeout had already passed,
     * so a later chaping request can show one without loading.
     */
    val middleAdCaches = CacheAds(simpleConfig)
    /**
     * Holds app open ads that arrived after their caller's timeout, for a later kaiping request to
     * show at once.
     */
    val launcherAdsCaches = CacheAds(simpleConfig)

    /**
     * Keys are the current country key followed by "chaping" or "kaiping", so at most one request
     * per ad kind and country key runs at a time; later callers poll the cache instead of loading
     * again. A key is set to true just before a load and back to false in both load callbacks. A
     * key that was never written reads as null, which the == true checks treat as not loading.
     */
    private val isLoadingMap = HashMap<String, Boolean>()//是否正在加载

    companion object {
        var INSTANCE: SimpleAdUtils? = null

        // Only the first call creates the instance. Later calls with another context or config are
        // ignored, and INSTANCE stays null until init has run.
        fun init(context: Context, adConfig: AdsConfig) {
            if (INSTANCE == null) {
                INSTANCE = SimpleAdUtils(context, adConfig)
            }
        }
    }

    /**
     * 本地广告缓存
     */
    fun cacheLocalAds(adsPosition: String) {
        // Skips loading while the local cache is valid for the current country key, so repeated
        // calls don't pile up requests. The arriving ad is stored under the country key read
        // inside the callback, which may differ from the key checked here.
        if (!localAdsCaches.valid(simpleConfig.getCountryKey())) {
            loadLocalAds(adsPosition,  next = { nativeAd ->
                Log.d(TAG, "Simple缓存本地广告${adsPosition}  ${simpleConfig.getCountryKey()}")
                localAdsCaches.add(adsPosition, nativeAd, simpleConfig.getCountryKey())
            })
        }
    }

    /**
     *  获取广告,自动处理缓存,转发,加载
     * 在回调里面处理自己的下一步逻辑
     */
    fun getAd(
        adPosition: String,
        activity: FragmentActivity,
        next: () -> Unit
    ) {
        // A position with no settings, one turned away by isLoadAd, or an adsType other than the
        // two known ones calls next at once and shows nothing.
        simpleConfig.getAdPositionBean(adPosition)?.apply {
            //广告投放策略
            if (simpleConfig.isLoadAd(displayProbability)) {
                when (adsType) {
                    "chaping" -> {
                        loadMiddleAds(adPosition, activity, next)
                    }
                    "kaiping" -> {
                        loadLauncherAds(adPosition, activity, next)
                    }
                    else -> {
                        next()
                    }
                }
            } else {
                Log.d(TAG, "Simple广告本地限制ap =$adPosition")
                next()
            }
        } ?: kotlin.run {
            next.invoke()
        }
    }

    /**
     * 判断广告是否缓存
     */
    fun isCache(adPosition: String): Boolean {
        // Reports only whether the cache for the position's ad kind is valid for the current
        // country key. It does not check that an entry exists for this exact position. Unknown
        // positions or types give false.
        return simpleConfig.getAdPositionBean(adPosition)?.let {
            when (it.adsType) {
                "chaping" -> {
                    middleAdCaches.valid(simpleConfig.getCountryKey())

                }

                "kaiping" -> {
                    launcherAdsCaches.valid(simpleConfig.getCountryKey())
                }
                else -> {
                    false
                }
            }
        } ?: false
    }

    /**
     * 加载本地广告
     */
    fun loadLocalAds(
        adsPosition: String,
        nativeAdOptions: NativeAdOptions = NativeAdOptions.Builder().build(),
        next: (ad: NativeAd) -> Unit
    ) {
        // Uses the same probability gate as getAd. A position without settings, or one turned away
        // here, returns without loading, and next is not called in either case.
        simpleConfig.getAdPositionBean(adsPosition)?.also { positionBean ->
            //广告投放策略
            if (!simpleConfig.isLoadAd(positionBean.displayProbability)) {
                Log.d(TAG, "Simple广告本地限制ap =$adsPosition")
                return
            }
            // The unit id is chosen by ad kind, not by position, so all positions of one adsType
            // load from the same unit. A null unit means no request is made and next is never
            // called.
            val adPid = simpleConfig.getAdUnit(positionBean.adsType)
            Log.e(
                TAG,
                "Simple广告位置 *****>>>>>  ap=$adsPosition  广告单元=$adPid"
            )
            adPid?.apply {
                loadLocalAds(adsPosition, this, nativeAdOptions, next)
            }
        }

    }


    /**
     * Starts the native load and reports start, end, failure, click and impression events tagged
     * with the position and the country key. Load time runs from just before the request to the
     * ad's arrival; for example, a start at 1000 ms and an arrival at 1850 ms reports "850". A
     * failure is only logged and reported, so next runs only for ads that actually load.
     */
    private fun loadLocalAds(
        adsPosition: String,
        adUnit: String,
        nativeAdOptions: NativeAdOptions,
        next: (ad: NativeAd) -> Unit
    ) {
        val loadStart = System.currentTimeMillis()
        simpleConfig.logEvent(
            "LOAD_NATIVE_AD_START",
            "AD_UNIT", adsPosition, "CONNECT_COUNTRY", simpleConfig.getCountryKey()
        )

        AdLoader.Builder(ctx, adUnit)
            .forNativeAd { nativeAd: NativeAd ->
                val loadTime = System.currentTimeMillis() - loadStart
                // The ad goes to the caller before anything is logged, so if next throws, the end
                // event is never reported.
                next.invoke(nativeAd)
                Log.d(TAG, "Simple ap= $adsPosition 加载时间=$loadTime")
                simpleConfig.logEvent(
                    "LOAD_NATIVE_AD_END",
                    "AD_UNIT",
                    adsPosition,
                    "LOAD_TIME",
                    "$loadTime",
                    "CONNECT_COUNTRY",
                    simpleConfig.getCountryKey()
                )
            }
            .withAdListener(object : AdListener() {
                override fun onAdFailedToLoad(adError: LoadAdError) {
                    super.onAdFailedToLoad(adError)
                    simpleConfig.logEvent(
                        "LOAD_NATIVE_AD_FAIL",
                        "AD_UNIT",
                        adsPosition,
                        "CONNECT_COUNTRY", simpleConfig.getCountryKey(), "msgErr", "${adError.message}"
                    )
                    Log.d(TAG, "Simple ap= $adsPosition 加载失败 => $adError")
                }

                override fun onAdOpened() {
                    // Code to be executed when an ad opens an overlay that
                    // covers the screen.
                    super.onAdOpened()
                    Log.d(TAG, "Simple ap= $adsPosition 打开")
                }

                override fun onAdClicked() {
                    super.onAdClicked()
                    // Code to be executed when the user clicks on an ad.
                    simpleConfig.logEvent(
                        "NATIVE_AD_CLICK",
                        "AD_UNIT",
                        adsPosition,
                        "CONNECT_COUNTRY", simpleConfig.getCountryKey()
                    )
                    // These are the same local click and show counters that the interstitial and
                    // app open callbacks update.
                    simpleConfig.updateLocalAdClick()
                    Log.d(TAG, "Simple ap= $adsPosition 点击")
                }

                override fun onAdImpression() {
                    super.onAdImpression()
                    // Code to be executed when an impression is recorded

                    simpleConfig.logEvent(
                        "NATIVE_AD_SHOW",
                        "AD_UNIT",
                        adsPosition,
                        "CONNECT_COUNTRY", simpleConfig.getCountryKey()
                    )
                    simpleConfig.updateLocalAdShow()
                    Log.d(TAG, "Simple ap= $adsPosition impression")

                }
            })
            .withNativeAdOptions(nativeAdOptions)
            .build().loadAd(simpleConfig.getAdRequest())

    }


    /**
     * 加载插屏广告
     */
    private fun loadMiddleAds(adPosition: String, activity: FragmentActivity, next: () -> Unit) {
        //加载之前先判断下缓存里有没有
        if (middleAdCaches.valid(simpleConfig.getCountryKey())) {
            // A valid cache alone is not enough: the entry returned for this position must also be
            // an InterstitialAd, or the method falls through to a fresh load. The entry's cacheAp
            // is passed on to the revenue report, while adPosition names the position showing the
            // ad now.
            val cached = middleAdCaches.get(adPosition, simpleConfig.getCountryKey())
            (cached?.type as? InterstitialAd)?.let {
                Log.d(TAG, "Simple 取出插屏缓存  ${adPosition}  ${simpleConfig.getCountryKey()}")
                showMiddleAd(it, next, activity, adPosition, cached.cacheAp)
                return
            }

        }

        simpleConfig.getAdPositionBean(adPosition)?.apply {
            if (!simpleConfig.isLoadAd(displayProbability)) {
                Log.d(TAG, "Simple 广告本地限制ap =$adPosition")
                next()
                return
            }
            // The key holds no position, so two chaping positions share one in-flight request. The
            // waiting caller gets an ad only if the first request lands in the cache, which
            // happens only when it arrives after the first caller's timeout. Otherwise the first
            // caller shows it, and the waiter ends at next.
            val loadingKey = simpleConfig.getCountryKey() + "chaping"
            if (isLoadingMap[loadingKey] == true) {
                //当前广告已经在请求了,监听缓存
                activity.lifecycleScope.launch {
                    val waitStart = System.currentTimeMillis()
                    // Polls once a second until the request timeout has passed since waiting
                    // began. With a 5000 ms timeout, that is about five cache checks, the first
                    // after one second. The wait runs in the activity's lifecycleScope, so it
                    // stops if the activity is destroyed, and next is then not called.
                    while (System.currentTimeMillis() - waitStart < simpleConfig.getAdRequestTimeout()) {
                        delay(1000)
                        if (middleAdCaches.valid(simpleConfig.getCountryKey())) {
                            val cached = middleAdCaches.get(adPosition, simpleConfig.getCountryKey())
                            (cached?.type as? InterstitialAd)?.let {
                                Log.d(
                                    TAG,
                                    "Simple 取出插屏缓存  ${adPosition}  ${simpleConfig.getCountryKey()}"
                                )
                                showMiddleAd(it, next, activity, adPosition, cached.cacheAp)
                                return@launch

                            }
                        }
                    }
                    Log.d(TAG, "Simple 插屏ap= $adPosition,没等到缓存")
                    next.invoke()
                }

            } else {
                val adPid = simpleConfig.getAdUnit(adsType)
                Log.d(TAG, "Simple ap=$adPosition  插屏  ad_pid=$adPid")
                // A missing or empty unit id skips loading and hands control back at once.
                if (adPid.isNullOrEmpty()) {
                    Log.d(TAG, "Simple 插屏ap= $adPosition")
                    next()
                } else {
                    //超时时间
                    val job = activity.lifecycleScope.launch {
                        // This timeout job and the load callbacks race. If the delay ends first,
                        // next runs here, and an ad that arrives later goes to the cache. If a
                        // callback finds the job still active, it cancels the job and takes over
                        // moving the caller on, so only one side does so.
                        delay(simpleConfig.getAdRequestTimeout())
                        simpleConfig.logEvent(
                            "LOAD_INTE_AD_TIMEOUT_EVENT",
                            "AD_UNIT",
                            adPosition,
                            "CONNECT_COUNTRY", simpleConfig.getCountryKey()
                        )
                        next.invoke()
                    }

                    val loadStart = System.currentTimeMillis()
                    simpleConfig.logEvent(
                        "LOAD_INTE_AD_START",
                        "AD_UNIT", adPosition, "PROBABILITY", "$displayProbability", "CONNECT_COUNTRY", simpleConfig.getCountryKey()
                    )
                    // Set just before the load, so any getAd call for the same kind and country
                    // key in the meantime takes the polling branch above.
                    isLoadingMap[loadingKey] = true
                    InterstitialAd.load(
                        ctx, adPid, simpleConfig.getAdRequest(), object : InterstitialAdLoadCallback() {

                            override fun onAdLoaded(interstitialAd: InterstitialAd) {
                                val loadTime = System.currentTimeMillis() - loadStart

                                simpleConfig.logEvent(
                                    "LOAD_INTE_AD_END",
                                    "AD_UNIT", adPosition, "LOAD_TIME", "$loadTime", "CONNECT_COUNTRY", simpleConfig.getCountryKey()
                                )
                                // isActive is false both after the timeout fired and after
                                // lifecycleScope was cancelled along with the activity. In both
                                // cases, the ad is cached for a later request instead of being
                                // shown on this activity.
                                if (job.isActive) {
                                    //超时时间内广告加载完毕,加载了就直接打开
                                    job.cancel()
                                    showMiddleAd(interstitialAd, next, activity, adPosition, adPosition)
                                } else {
                                    //加载时间超过了超时时间,把广告放入缓存
                                    middleAdCaches.add(adPosition, interstitialAd, simpleConfig.getCountryKey())
                                }
                                // Cleared after the ad is shown or cached, under the key built
                                // when the load started, so the next request for this kind and
                                // country key can start a new load.
                                isLoadingMap[loadingKey] = false
                                Log.d(TAG, "Simple 插屏 ap=$adPosition 加载时间=$loadTime")
                            }

                            override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                                simpleConfig.logEvent(
                                    "LOAD_INTE_AD_FAIL",
                                    "AD_UNIT", adPosition, "CONNECT_COUNTRY", simpleConfig.getCountryKey(), "msgErr", "${loadAdError.message}"
                                )
                                // Once the timeout has fired, next has already run, so the failure
                                // is only reported.
                                if (job.isActive) {
                                    job.cancel()
                                    next()
                                }
                                isLoadingMap[loadingKey] = false
                                Log.d(TAG, "Simple 插屏ap= $adPosition 加载失败 => $loadAdError")
                            }
                        }
                    )
                }

            }
        } ?: kotlin.run {
            Log.d(TAG, "Simple 插屏ap= $adPosition null")
            next.invoke()
        }
    }

    /**
     * 显示插屏广告
     */
    private fun showMiddleAd(
        ad: InterstitialAd,
        next: () -> Unit,
        activity: Activity,
        adPosition: String,
        cacheAp:String
    ) {
        // Each paid event reports the value in micros with its currency and precision, the unit
        // id, and the mediation adapter class name or an empty string. It also carries the labels
        // "inte" and "chaping" plus both the showing position and cacheAp.
        ad.onPaidEventListener = OnPaidEventListener {
            simpleConfig.admobRevenue(
                it.valueMicros,
                it.currencyCode,
                it.precisionType,
                ad.adUnitId,
                ad.responseInfo.mediationAdapterClassName ?: "",
                "inte",
                adPosition,
                cacheAp,
                "chaping"
            )
        }
        // next is tied only to dismissal and to a failure to show. On this path, the caller goes
        // on only once the full-screen ad is gone or never appeared. Clicks and shows are reported
        // and counted but don't move the caller on.
        ad.fullScreenContentCallback = object : FullScreenContentCallback() {
            override fun onAdDismissedFullScreenContent() {
                next.invoke()
                Log.d(TAG, "Simple")
            }

            override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                next.invoke()
                Log.d(TAG, "Simple")
            }

            override fun onAdClicked() {
                simpleConfig.logEvent(
                    "INTE_AD_CLICK",
                    "AD_UNIT", adPosition, "CONNECT_COUNTRY", simpleConfig.getCountryKey()
                )
                simpleConfig.updateLocalAdClick()
            }

            override fun onAdShowedFullScreenContent() {
                simpleConfig.logEvent(
                    "INTE_AD_SHOW",
                    "AD_UNIT", adPosition, "CONNECT_COUNTRY", simpleConfig.getCountryKey()
                )
                Log.d(TAG, "Simple")
                simpleConfig.updateLocalAdShow()
            }
        }
        // Immersive mode hides the system bars while the ad covers the screen.
        ad.setImmersiveMode(true)
        ad.show(activity)
    }

    /**
     * Mirrors loadMiddleAds for app open ads, with the kaiping cache, loading key and events. One
     * difference in order: the unit id is looked up and logged before the in-flight check, though
     * only the fresh-load branch uses it.
     */
    private fun loadLauncherAds(adPosition: String, activity: FragmentActivity, next: () -> Unit) {
        //加载之前先判断下缓存里有没有
        if (launcherAdsCaches.valid(simpleConfig.getCountryKey())) {
            val cached = launcherAdsCaches.get(adPosition, simpleConfig.getCountryKey())
            (cached?.type as? AppOpenAd)?.let {
                showLauncherAds(it, next, activity, adPosition,cached.cacheAp)
                return
            }
        }


        simpleConfig.getAdPositionBean(adPosition)?.apply {
            if (!simpleConfig.isLoadAd(displayProbability)) {
                Log.d(TAG, "Simple 广告本地限制ap =$adPosition")
                next()
                return
            }
            val adPid = simpleConfig.getAdUnit(adsType)
            Log.d(TAG, "Simple ap=$adPosition  开屏  ad_pid=$adPid")

            val loadingKey = simpleConfig.getCountryKey() + "kaiping"
            // As with interstitials, a waiter here finds an ad only if the running request loads
            // after its own caller's timeout and is cached. Otherwise the wait ends with next once
            // the timeout passes.
            if (isLoadingMap[loadingKey] == true) {
                //当前广告已经在请求了,监听缓存
                activity.lifecycleScope.launch {
                    val waitStart = System.currentTimeMillis()
                    while (System.currentTimeMillis() - waitStart < simpleConfig.getAdRequestTimeout()) {
                        delay(1000)
                        if (launcherAdsCaches.valid(simpleConfig.getCountryKey())) {
                            val cached =
                                launcherAdsCaches.get(adPosition, simpleConfig.getCountryKey())
                            (cached?.type as? AppOpenAd)?.let {
                                showLauncherAds(it, next, activity, adPosition,cached.cacheAp)
                                return@launch
                            }
                        }
                    }
                    Log.d(TAG, "Simple 开屏ap= $adPosition,没等到缓存")
                    next.invoke()
                }

            } else {
                if (adPid.isNullOrEmpty()) {
                    Log.d(TAG, "Simple 开屏ap= $adPosition pid")
                    next()
                } else {

                    //超时时间
                    val job = activity.lifecycleScope.launch {
                        delay(simpleConfig.getAdRequestTimeout())
                        simpleConfig.logEvent(
                            "LOAD_OPEN_AD_TIMEOUT_EVENT",
                            "AD_UNIT",
                            adPosition,
                            "CONNECT_COUNTRY", simpleConfig.getCountryKey()
                        )
                        next.invoke()
                    }

                    val loadStart = System.currentTimeMillis()
                    simpleConfig.logEvent(
                        "LOAD_OPEN_AD_START",
                        "AD_UNIT", adPosition, "PROBABILITY", "$displayProbability", "CONNECT_COUNTRY", simpleConfig.getCountryKey()
                    )
                    isLoadingMap[loadingKey] = true

                    // The load uses the stored ctx, while the timeout coroutine and the show call
                    // depend on the activity given to this call.
                    AppOpenAd.load(
                        ctx,
                        adPid,
                        simpleConfig.getAdRequest(),
                        object : AppOpenAd.AppOpenAdLoadCallback() {
                            /**
                             * Called when an app open ad has loaded.
                             */
                            override fun onAdLoaded(ad: AppOpenAd) {
                                // Called when an app open ad has loaded.
                                val loadTime = System.currentTimeMillis() - loadStart
                                simpleConfig.logEvent(
                                    "LOAD_OPEN_AD_END",
                                    "AD_UNIT", adPosition, "LOAD_TIME", "$loadTime", "CONNECT_COUNTRY", simpleConfig.getCountryKey()
                                )
                                // An ad that loads within the timeout is shown at once, with
                                // adPosition as its own cacheAp. A late one is stored in
                                // launcherAdsCaches under this position and the country key read
                                // when it arrives.
                                if (job.isActive) {
                                    //超时时间内广告加载完毕,加载了就直接打开
                                    job.cancel()
                                    showLauncherAds(ad, next, activity, adPosition, adPosition)
                                } else {
                                    //加载时间超过了超时时间,把广告放入缓存
                                    launcherAdsCaches.add(adPosition, ad, simpleConfig.getCountryKey())
                                }
                                Log.d(TAG, "Simple 开屏ap= $adPosition 加载时间=$loadTime")
                                isLoadingMap[loadingKey] = false
                            }

                            /**
                             * Called when an app open ad has failed to load.
                             */
                            override fun onAdFailedToLoad(adError: LoadAdError) {
                                Log.d(TAG, "Simple 开屏ap= $adPosition 加载失败 => $adError")

                                simpleConfig.logEvent(
                                    "LOAD_OPEN_AD_FAIL",
                                    "AD_UNIT", adPosition, "CONNECT_COUNTRY", simpleConfig.getCountryKey(), "msgErr", "${adError.message}"
                                )
                                // next is called here only while the timeout hasn't fired;
                                // otherwise the caller has already moved on.
                                if (job.isActive) {
                                    job.cancel()
                                    next()
                                }
                                isLoadingMap[loadingKey] = false
                            }
                        }
                    )
                }
            }
        } ?: kotlin.run {
            Log.d(TAG, "Simple开屏ap= $adPosition null")
            next.invoke()
        }
    }

    /**
     * Same listener setup as showMiddleAd, with revenue labelled "open" and "kaiping" and app open
     * click and show events.
     */
    private fun showLauncherAds(
        appOpenAd: AppOpenAd,
        next: () -> Unit,
        activity: Activity,
        adPosition: String,
        cacheAp:String
    ) {
        appOpenAd.onPaidEventListener = OnPaidEventListener {
            simpleConfig.admobRevenue(
                it.valueMicros,
                it.currencyCode,
                it.precisionType,
                appOpenAd.adUnitId,
                appOpenAd.responseInfo.mediationAdapterClassName ?: "",
                "open",
                adPosition,
                cacheAp,
                "kaiping"
            )
        }
        // Dismissal and failure to show both hand control back through next; the click and show
        // callbacks only report and count.
        appOpenAd.fullScreenContentCallback = object : FullScreenContentCallback() {
            override fun onAdDismissedFullScreenContent() {
                // Called when fullscreen content is dismissed.
                next()
                Log.d(TAG, "Simple")
            }

            override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                // Called when fullscreen content failed to show.
                next()
                Log.d(TAG, "Simple")
            }

            override fun onAdClicked() {
                simpleConfig.logEvent(
                    "OPEN_AD_CLICK",
                    "AD_UNIT", adPosition, "CONNECT_COUNTRY", simpleConfig.getCountryKey()
                )
                simpleConfig.updateLocalAdClick()
            }

            override fun onAdShowedFullScreenContent() {
                simpleConfig.logEvent(
                    "OPEN_AD_SHOW",
                    "AD_UNIT", adPosition, "CONNECT_COUNTRY", simpleConfig.getCountryKey()
                )
                Log.d(TAG, "Simple")
                simpleConfig.updateLocalAdShow()
            }
        }
        appOpenAd.setImmersiveMode(true)
        appOpenAd.show(activity)
    }


}
