/*
 * Robolectric tests of the ad layer: caching and showing native and interstitial ads, late
 * full-screen loads landing in the cache, per-country in-flight flags, the native ad view's icon
 * and media handling, and the config's chance checks, daily caps, position maps and unit choice.
 * Each test starts from a new SimpleAdUtils for the application with the default config, and
 * revenue reports are read back from the stub backend, keeping only those sent under this app's
 * uuid.
 */
package com.lanmetor.androidsimplevpn.ad

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Looper
import android.view.View
import android.widget.TextView
import com.google.admob.SimpleAdUtils
import com.google.admob.model.AdsConfigBean
import com.google.admob.model.AdsPositionModel
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.nativead.NativeAd
import com.lanmetor.androidsimplevpn.SimpleApplication
import com.lanmetor.androidsimplevpn.TestSupport
import com.lanmetor.androidsimplevpn.TestSupport.app
import com.lanmetor.androidsimplevpn.app.result.ResultActivity
import com.lanmetor.androidsimplevpn.app.setting.SettingActivity
import com.lanmetor.androidsimplevpn.app.util.AppUtils
import com.lanmetor.androidsimplevpn.app.util.BillingUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AdsTest {
    // The app's ad instance made afresh for this application with the default config.
    @Before
    fun freshAds() {
        // Runs pending start-up work first so it cannot replace the instance made below.
        shadowOf(Looper.getMainLooper()).idle()
        BillingUtil.isSubscribe = false
        // Cleared before initAdConfig so no instance left by an earlier test stays in place.
        SimpleAdUtils.INSTANCE = null
        app.initAdConfig()
        TestSupport.adConfig(defaultConfigBean)
    }

    // (adid, ad_position, ad_loading_position) of this run's revenue reports at the backend.
    private fun reports() = TestSupport.backend.revenueReports.filter { it["uuid"] == AppUtils.getUuid() }
        .map { Triple(it["adid"], it["ad_position"], it["ad_loading_position"]) }

    // Job 12: a cached native ad shown in the result page's AdView, an interstitial shown at once;
    // both counted as shown and their revenue reported to the backend.
    @Test
    fun nativeAndInterstitialAdsShowAndReportRevenue() {
        TestSupport.start()
        val ads = SimpleAdUtils.INSTANCE!!
        // locality_0 is a native position in the default config, reported as yuansheng below.
        ads.cacheLocalAds("locality_0")
        // Waits until the load is in the cache under the current country key.
        assertTrue(TestSupport.idleUntil { ads.localAdsCaches.valid(ads.simpleConfig.getCountryKey()) })
        val result = Robolectric.buildActivity(ResultActivity::class.java).setup().get()
        val adV = result.binding!!.adV
        // The result page's ad view turns visible once it has an ad, here the native ad from the
        // cache.
        assertTrue(TestSupport.idleUntil { adV.visibility == View.VISIBLE })
        assertEquals("Ad headline", (adV.nativeAdView!!.headlineView as TextView).text.toString())

        var next = 0
        // The callback runs once the interstitial flow is over, so next counts finished flows.
        ads.getAd("center_2_success", result) { next++ }
        assertTrue(TestSupport.idleUntil { next == 1 })
        // Two shows: the native ad on the result page and the interstitial.
        assertEquals(2, (ads.simpleConfig as SimpleConfigImpl).spUtil.getSharedPreferences().getInt("count_show", 0))
        // An ad shown straight from its own load reports the same position as where it was shown
        // and where it was loaded.
        val expected = listOf(Triple("yuansheng", "locality_0", "locality_0"), Triple("chaping", "center_2_success", "center_2_success"))
        // Reports reach the backend in the background, hence the 10 s wait.
        assertTrue(TestSupport.idleUntil(10_000) { reports().containsAll(expected) })
    }

    // A full-screen ad that loads after the timeout goes to the cache and is shown at the next
    // position, reported with the position that loaded it; interstitial and app-open alike.
    @Test
    fun lateFullScreenAdIsCachedAndShownAtTheNextPosition() {
        TestSupport.start()
        // A request timeout of 0 ms means every full-screen request gives up before its ad loads,
        // so each ad that arrives goes to the cache.
        val ads = SimpleAdUtils(app, SimpleConfigImpl(defaultConfigBean.copy(adRequestTimeoutTime = 0)))
        val host = Robolectric.buildActivity(SettingActivity::class.java).setup().get()
        // Each pair is a position whose ad arrives too late and the next position of the same
        // type, which then shows it: the center_2 ones are interstitial, center_0 and center_3
        // app-open.
        val pairs = listOf("center_2_fail" to "center_2_broken", "center_0" to "center_3")
        for ((first, second) in pairs) {
            var next = 0
            ads.getAd(first, host) { next++ }
            // The callback still runs once the first position gives up, and the late ad is then
            // cached.
            assertTrue(TestSupport.idleUntil { next == 1 && ads.isCache(first) })
            ads.getAd(second, host) { next++ }
            assertTrue(TestSupport.idleUntil { next == 2 })
            // The second position took the cached ad, so nothing is left cached for it.
            assertFalse(ads.isCache(second))
        }
        // Triple(type, shown at, loaded at), e.g. ("chaping", "center_2_broken", "center_2_fail").
        val expected = pairs.zip(listOf("chaping", "kaiping")) { (first, second), type -> Triple(type, second, first) }
        assertTrue(TestSupport.idleUntil(10_000) { reports().containsAll(expected) })
    }

    // A load's in-flight flag is cleared for the country that started it, even if the connected
    // country changed meanwhile, so the next request for that country loads again.
    @Test
    fun inFlightFlagIsClearedForTheCountryThatStartedTheLoad() {
        TestSupport.start()
        val ads = SimpleAdUtils(app, SimpleConfigImpl(defaultConfigBean))
        val host = Robolectric.buildActivity(SettingActivity::class.java).setup().get()
        try {
            for ((position, start) in listOf("center_2_fail" to "LOAD_INTE_AD_START", "center_0" to "LOAD_OPEN_AD_START")) {
                var next = 0
                // The load starts under US and the country switches to GB before it finishes; the
                // US flag must still be cleared.
                SimpleApplication.currentCountryCode = "US"
                ads.getAd(position, host) { next++ }
                SimpleApplication.currentCountryCode = "GB"
                assertTrue(TestSupport.idleUntil { next == 1 })
                SimpleApplication.currentCountryCode = "US"
                val starts = TestSupport.events(start).size
                ads.getAd(position, host) { next++ }
                // Exactly one more start event shows that a new US load began instead of waiting
                // on the old flag.
                assertEquals(position, starts + 1, TestSupport.events(start).size)
                assertTrue(TestSupport.idleUntil { next == 2 })
            }
        } finally {
            // Cleared so later tests see no connected country.
            SimpleApplication.currentCountryCode = ""
        }
    }

    // The native ad view registers the icon, so an icon tap counts as an ad click, and shows the
    // media view again for an ad with media after one without.
    @Test
    fun nativeAdViewTracksIconTapsAndShowsMediaAgain() {
        val adV = Robolectric.buildActivity(ResultActivity::class.java).setup().get().binding!!.adV
        var clicks = 0
        val listener = object : AdListener() {
            override fun onAdClicked() { clicks++ }
        }
        val media = adV.findViewById<View>(admobutil.R.id.media_view)
        // The plain NativeAd has no media content, so the media view is hidden.
        adV.setNativeAd(NativeAd(listener))
        assertEquals(View.GONE, media.visibility)
        // The second ad adds an icon drawable and media content, so the same view must show its
        // media view again.
        adV.setNativeAd(object : NativeAd(listener) {
            override fun getIcon() = object : Image() {
                override fun getDrawable() = ColorDrawable(Color.RED)
            }
            override fun getMediaContent() = Any()
        })
        assertEquals(View.VISIBLE, media.visibility)
        // The tap on the icon reaches the listener's onAdClicked only because the view registered
        // the icon.
        adV.findViewById<View>(admobutil.R.id.icon).performClick()
        assertEquals(1, clicks)
    }

    // Display probability in (0, 1]; daily show and click caps from the config (0: none), reset
    // once the day since the window opened has passed.
    @Test
    fun displayProbabilityAndDailyCaps() {
        // maxAdShow 2 and maxAdClick 1 make the caps small enough to reach in a few calls.
        val c = SimpleConfigImpl(defaultConfigBean.copy(maxAdShow = 2, maxAdClick = 1))
        // 0.0, 1.5 and -0.5 all give false; 1.0 is the top of the accepted range.
        assertFalse(c.getProbability(0.0) || c.getProbability(1.5) || c.getProbability(-0.5))
        assertTrue(c.getProbability(1.0))

        assertTrue(c.isLoadAd(1.0))
        assertFalse(c.isLoadAd(0.0))
        c.updateLocalAdShow()
        assertTrue(c.isLoadAd(1.0))
        // The second show reaches maxAdShow 2, so loading stops.
        c.updateLocalAdShow()
        assertFalse(c.isLoadAd(1.0))
        assertTrue(SimpleConfigImpl(defaultConfigBean.copy(maxAdShow = 0, maxAdClick = 0)).isLoadAd(1.0))
        val sp = c.spUtil.getSharedPreferences()
        // Moving the stored window start back 25 hours makes the day count as passed, so the show
        // count is reset and loading is allowed again.
        sp.edit().putLong("last_show_time", System.currentTimeMillis() - 25 * 3600_000L).apply()
        assertTrue(c.isLoadAd(1.0))
        // One click reaches maxAdClick 1 and blocks loading again.
        c.updateLocalAdClick()
        assertFalse(c.isLoadAd(1.0))
    }

    // Positions from the first map within a day of the app update, from the second after; unknown
    // or missing ones give null. Ad units by connection state.
    @Test
    fun positionLookupAndAdUnit() {
        val c = SimpleConfigImpl(AdsConfigBean(
            adsList = listOf(mapOf("p" to AdsPositionModel(adsType = "kaiping")), mapOf("p" to AdsPositionModel(adsType = "chaping"))),
            defaultKey = mapOf("chaping" to "unit-default"), connectKey = mapOf("chaping" to "unit-connected")
        ))
        // lastUpdateTime is changed on Robolectric's package info to put the app 1 hour, then 25
        // hours, past its update.
        val info = shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName)
        info.lastUpdateTime = System.currentTimeMillis() - 3600_000L
        assertEquals("kaiping", c.getAdPositionBean("p")!!.adsType)
        info.lastUpdateTime = System.currentTimeMillis() - 25 * 3600_000L
        assertEquals("chaping", c.getAdPositionBean("p")!!.adsType)
        // A name missing from the map and a config with an empty adsList both give null.
        assertNull(c.getAdPositionBean("nowhere"))
        assertNull(SimpleConfigImpl(AdsConfigBean()).getAdPositionBean("p"))

        // connectedSuccess is global app state, so it is put back for the other tests.
        val was = SimpleApplication.connectedSuccess
        try {
            SimpleApplication.connectedSuccess = false
            assertEquals("unit-default", c.getAdUnit("chaping"))
            SimpleApplication.connectedSuccess = true
            assertEquals("unit-connected", c.getAdUnit("chaping"))
        } finally {
            SimpleApplication.connectedSuccess = was
        }
    }
}
