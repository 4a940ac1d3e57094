/*
 * Gives an ad library the values it needs: ad positions, ad unit keys, load limits, request
 * timeouts and cache times, all read from a replaceable AdsConfigBean. It also records local show
 * and click counts and logs Firebase Analytics events. Paid AdMob impressions go two ways: to the
 * Singular SDK, and to a report endpoint in a background coroutine. The report's header token
 * needs the Firebase installation id, which getFirebaseId fetches once and then caches in fId.
 */
package com.lanmetor.androidsimplevpn.ad

import android.os.Bundle
import com.github.shadowsocks.Core
import com.github.shadowsocks.utils.SimpleSpUtils
import com.google.admob.AdsConfig
import com.google.admob.model.AdsConfigBean
import com.google.admob.model.AdsPositionModel
import com.google.admob.util.SimpleSpUtil
import com.google.android.gms.ads.AdRequest
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.installations.FirebaseInstallations
import com.singular.sdk.Singular
import com.singular.sdk.SingularAdData
import com.lanmetor.androidsimplevpn.SimpleApplication
import com.lanmetor.androidsimplevpn.app.util.AppUtils
import com.lanmetor.androidsimplevpn.app.util.HttpUtil
import com.lanmetor.androidsimplevpn.app.util.SimpleReportEventUtil
import com.lanmetor.androidsimplevpn.app.util.translate.aesEncrypt
import io.ktor.client.request.header
import io.ktor.client.request.parameter
import io.ktor.client.request.post
import io.ktor.client.request.url
import io.ktor.http.ContentType
import io.ktor.http.contentType
import kotlin.math.roundToInt
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * Every getter reads configBean when it is called, so after refreshAdConfigBean each later lookup
 * uses the new bean.
 */
class SimpleConfigImpl(var configBean: AdsConfigBean) : AdsConfig {
    /**
     * Holds the local show and click counters: isLoadAd reads them, and updateLocalAdShow and
     * updateLocalAdClick raise them.
     */
    val spUtil = SimpleSpUtil(Core.app)
    /**
     * Cached Firebase installation id. While it is null or empty, getFirebaseId asks Firebase
     * again.
     */
    var fId: String? = null

    override fun getCountryKey(): String {
        return SimpleApplication.currentCountryCode
    }

    override fun getAdConfigBean(): AdsConfigBean {
        return configBean
    }

    override fun refreshAdConfigBean(bean: AdsConfigBean) {
        this.configBean = bean
    }

    // The second position map is used once more than a day has passed since the app update.
    override fun getAdPositionBean(adPosition: String): AdsPositionModel? {
        var adPositionBean: AdsPositionModel? = null
        try {
            adPositionBean =
                if ((System.currentTimeMillis() - AppUtils.getUpdateTime(Core.app)) > 86400000L) {
                    configBean.adsList[1][adPosition]
                } else {
                    configBean.adsList[0][adPosition]
                }
        } catch (e: Exception) {
        }
        return adPositionBean
    }

    override fun getAdUnit(adsType: String): String? {
        // Ad unit keys come from connectKey after a successful connection and from defaultKey
        // otherwise.
        return if (SimpleApplication.connectedSuccess) {
            configBean.connectKey.get(adsType)
        } else {
            configBean.defaultKey.get(adsType)
        }
    }

    override fun getProbability(probability: Double): Boolean {
        // A probability of 0 or above 1 always gives false. A probability of 1.0 always passes,
        // because Math.random() is below 1. With 0.3, about 30% of calls return true.
        return if (probability == 0.0 || probability > 1.0) false else Math.random() <= probability
    }

    override fun isLoadAd(probability: Double): Boolean {
        // Because of short-circuiting, the random draw only happens when both the show limit and
        // the click limit are still below the configured maxima.
        return !spUtil.isShowLimit(configBean.maxAdShow) && !spUtil.isClickLimit(configBean.maxAdClick) && getProbability(
            probability
        )
    }

    override fun updateLocalAdShow() {
        spUtil.updateLocalAdShow()
    }

    override fun updateLocalAdClick() {
        spUtil.updateLocalAdClick()
    }


    override fun getAdRequest(): AdRequest {
        // The builder takes an Int, so the Long timeout from the config is narrowed with toInt.
        return AdRequest.Builder().setHttpTimeoutMillis(configBean.adRequestHttpTimeOutTime.toInt())
            .build()
    }

    override fun logEvent(eventName: String, vararg keyAndValues: String) {
        // Without parameters the event is logged with a null bundle.
        if (keyAndValues.isEmpty()) {
            FirebaseAnalytics.getInstance(Core.app).logEvent(eventName, null)
            return
        }
        // Keys and values alternate, so ("a","1","b","2") becomes a→1 and b→2. An odd count throws
        // before anything is logged.
        if (keyAndValues.size % 2 != 0) {
            throw IllegalArgumentException("key Value 必须成对出现")
        }
        val bundle = Bundle()
        for (i in keyAndValues.indices step 2) {
            bundle.putString(keyAndValues[i], keyAndValues[i + 1])
        }

        FirebaseAnalytics.getInstance(Core.app).logEvent(eventName, bundle)
    }

    override fun getCacheTime(): Double {
        return configBean.adCacheTimeHour
    }

    override fun getAdRequestTimeout(): Long {
        return configBean.adRequestTimeoutTime
    }

    override fun getOpenAdIntervalTime(): Int {
        return configBean.reStartShowIntervalTime
    }

    override fun admobRevenue(
        revenue: Long,
        currency: String,
        precision: Int,
        adUnitId: String,
        networkAdapter: String,
        type: String,
        currentAp: String,
        cacheAp: String,
        adsType: String
    ) {
        // The precision argument is not passed on.
        singularAdmob(revenue, currency, adUnitId, networkAdapter, type, currentAp, cacheAp, adsType)
    }

    fun singularAdmob(
        revenue: Long,
        currency: String,
        adUnitId: String,
        networkAdapter: String,
        type: String,
        currentAp: String,
        cacheAp: String,
        adsType: String
    ) {
        // Revenue arrives in micro-units: 1500000 becomes 1.5 in the currency.
        val adRevenueData = SingularAdData("AdMob", currency, revenue / 1E6).withAdUnitId(adUnitId).withNetworkName(
            networkAdapter
        ).withAdType(type)
        Singular.adRevenue(adRevenueData)
        var firstTime: Long = SimpleSpUtils.getLong(
            Core.app,
            SimpleSpUtils.FIRST_INSTALL_TIME,
            0L
        )
        // If no install time is stored, the current time is used, so the report shows is_new_user
        // "1" and install_days "1".
        if (firstTime == 0L) {
            firstTime = System.currentTimeMillis()
        }
        // The report runs on its own IO coroutine, so the ad callback returns at once. Its outcome
        // reaches only SimpleReportEventUtil.
        CoroutineScope(Dispatchers.IO).launch {
            val startTime = System.currentTimeMillis()
            try {
                val reportRsp = HttpUtil.client.post {
                    url("https://api.adreport.example/api/v1/admobRevenue")
                    // The header is built only after getFirebaseId resumes. If fetching the id
                    // fails, the token is built with an empty id.
                    header("X-Client-Token", getXClientToken(getFirebaseId()))
                    parameter("product", "simple-vpn-android")
                    parameter("ip", SimpleApplication.currentIp)
                    parameter("revenue", revenue.toString())
                    parameter("currency", currency)
                    parameter("ad_unit_id", adUnitId)

                    parameter("adid", adsType)
                    parameter("uuid", AppUtils.getUuid() ?: "")
                    parameter(
                        "is_new_user",
                        if (System.currentTimeMillis() - firstTime < 86400000L) {
                            "1"
                        } else {
                            "0"
                        }
                    )
                    parameter("app_version", AppUtils.getAppVersionName(Core.app) ?: "")
                    parameter(
                        "install_days",
                        ((System.currentTimeMillis() - firstTime) / (1000 * 60 * 60 * 24) + 1).toString()
                    )
                    parameter("ad_position", currentAp)
                    parameter("ad_loading_position", cacheAp)
                    contentType(ContentType.Application.FormUrlEncoded)
                }
                // Only status 200 counts as success. The elapsed time is sent in rounded seconds,
                // so 1400 ms is sent as 1.
                if (reportRsp.status.value == 200) {
                    val time =
                        ((System.currentTimeMillis() - startTime) / 1000.0).roundToInt()
                    SimpleReportEventUtil.getInstance().function_report_event(
                        "function_admob_report",
                        true,
                        null,
                        time.toString()
                    )
                } else {
                    // A non-200 reply sends the numeric status as the reason.
                    SimpleReportEventUtil.getInstance().function_report_event(
                        "function_admob_report",
                        false,
                        reportRsp.status.value.toString()
                    )
                }
            } catch (e: Exception) {
                // Network or encoding exceptions are reported with their message, which may be
                // null.
                SimpleReportEventUtil.getInstance().function_report_event(
                    "function_admob_report",
                    false,
                    e.message
                )
            }
        }
    }

    // Encrypted JSON with the id, a microsecond-scaled timestamp and an md5 nonce.
    fun getXClientToken(id: String): String {
        var token = ""
        try {
            // Milliseconds times 1000 give a microsecond-scaled value. The nonce adds the
            // sub-millisecond part of nanoTime: a remainder of 456789 ns adds 456.
            val timestamp = System.currentTimeMillis() * 1000L
            val nonceTime = timestamp + (System.nanoTime() % 1000000L) / 1000L
            // If building or encrypting the token fails, the empty string is returned and sent as
            // the header.
            token = "{\"id\":\"$id\",\"timestamp\":${timestamp},\"nonce\":\"${AppUtils.md5("$nonceTime-$id")}\"}".aesEncrypt()
        }catch (_:Exception){}
        return token
    }

    suspend fun getFirebaseId(): String {
        // Turns the Firebase Task callbacks into a suspending call, so the report coroutine waits
        // for the id.
        return suspendCancellableCoroutine { cancellableContinuation ->
            if (fId.isNullOrEmpty()) {
                val taskId = FirebaseInstallations.getInstance().id
                taskId.addOnSuccessListener {
                    // The id is cached only on success. A failure resumes with "" and leaves fId
                    // unset, so the next call tries again.
                    fId = it
                    cancellableContinuation.resume(it) {}
                }
                    .addOnFailureListener {
                        cancellableContinuation.resume("") {}
                    }
            } else {
                cancellableContinuation.resume(fId!!) {}
            }
        }
    }

}
