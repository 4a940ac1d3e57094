/*
 * Runs the splash screen against the test backend and checks that it seeds the stored node list
 * from assets, opens main and refreshes the list, and that it shows or skips the opening ad
 * depending on the subscription. The class hook touches TestSupport.backend once before any test
 * runs. setUp lets start-up requests finish and then clears the stored list, so each test sees the
 * splash write it fresh.
 */
package com.lanmetor.androidsimplevpn.app.splash

import com.github.shadowsocks.utils.SimpleSpUtils
import com.lanmetor.androidsimplevpn.TestSupport
import com.lanmetor.androidsimplevpn.TestSupport.app
import com.lanmetor.androidsimplevpn.TestSupport.events
import com.lanmetor.androidsimplevpn.TestSupport.idleUntil
import com.lanmetor.androidsimplevpn.app.main.MainActivity
import com.lanmetor.androidsimplevpn.app.util.AppUtils
import com.lanmetor.androidsimplevpn.app.util.BillingUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SplashTest {
    companion object {
        @JvmStatic @BeforeClass fun backend() { TestSupport.backend }
    }

    @Before
    fun setUp() {
        TestSupport.reset()
        // Let start-up's two prefetch requests land, then start with no stored list.
        idleUntil(10_000) { SimpleSpUtils.getString(app, SimpleSpUtils.SP_NODE_LIST, "").isNotEmpty() }
        // The wait above ends on the first write, so this pause gives the second prefetch time to
        // land as well; otherwise a late answer could refill the list cleared next.
        Thread.sleep(300)
        SimpleSpUtils.putString(app, SimpleSpUtils.SP_NODE_LIST, "")
    }

    private fun toMain() = idleUntil(10_000) { TestSupport.startedAny(MainActivity::class.java) }

    @Test
    fun splashSeedsListRefreshesShowsCenter0AndOpensMain() {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        // Checked straight after setup, before any looping, so the bundled list must be written
        // while the splash is being created.
        assertEquals(AppUtils.readTextFromAssets(app, "simple_list"), SimpleSpUtils.getString(app, SimpleSpUtils.SP_NODE_LIST, ""))
        assertTrue(toMain())
        assertTrue(TestSupport.adEvent("OPEN_AD_SHOW", "center_0"))
        assertTrue(splash.isFinishing)
        // The network refresh reports its success with msgErr "splash", which tells it apart from
        // refreshes started elsewhere.
        assertTrue(idleUntil(10_000) {
            events("splash_init_ip_list_success").any { it?.getString("msgErr") == "splash" }
        })
    }

    @Test
    fun subscriberSkipsTheAd() {
        BillingUtil.isSubscribe = true
        Robolectric.buildActivity(SplashActivity::class.java).setup()
        assertTrue(toMain())
        // Searches every event for the center_0 unit, not just the ad-show events.
        assertFalse(events().any { it?.getString("AD_UNIT") == "center_0" })
    }
}
