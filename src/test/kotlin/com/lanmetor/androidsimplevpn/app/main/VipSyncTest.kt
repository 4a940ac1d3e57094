/*
 * Checks that VIP status reaches the screens and that purchase verification retries. The setting
 * and failure pages are built before MainActivity and first show their subscribe entries. Once
 * MainActivity registers the device and the backend answers is_vip, both pages hide those entries,
 * which proves that already-open pages follow the change. The second test points the
 * simplevpn.backend system property at a local server that always answers 500, then checks the
 * attempt count and the final subscribed state. tearDown resets BillingUtil.isSubscribe so the VIP
 * flag does not reach other tests.
 */
package com.lanmetor.androidsimplevpn.app.main

import android.view.View
import androidx.core.view.isVisible
import com.android.billingclient.api.Purchase
import com.lanmetor.androidsimplevpn.TestSupport
import com.lanmetor.androidsimplevpn.TestSupport.idleUntil
import com.lanmetor.androidsimplevpn.app.result.ResultLinkBrokenActivity
import com.lanmetor.androidsimplevpn.app.setting.SettingActivity
import com.lanmetor.androidsimplevpn.app.util.AppUtils
import com.lanmetor.androidsimplevpn.app.util.BillingUtil
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.util.concurrent.atomic.AtomicInteger
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class VipSyncTest {
    @Before fun setUp() = TestSupport.reset()

    @After fun tearDown() { BillingUtil.isSubscribe = false }

    @Test
    fun backendVipReachesMainSettingsAndFailurePage() {
        val uuid = AppUtils.getUuid()
        // markVip makes the test backend report this device as VIP when it registers.
        TestSupport.backend.markVip(uuid)
        val setting = Robolectric.buildActivity(SettingActivity::class.java).setup().get()
        val broken = Robolectric.buildActivity(ResultLinkBrokenActivity::class.java).setup().get()
        assertEquals(View.VISIBLE, setting.binding!!.subscribeLl.visibility)
        assertTrue(broken.binding!!.subscribeIv.isVisible)
        // The main screen registers the device; the backend answers is_vip true.
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // incomeFl turning INVISIBLE shows the VIP answer was applied. The wait allows 10 s for
        // the registration round trip.
        assertTrue(idleUntil(10_000) { main.binding!!.incomeFl.visibility == View.INVISIBLE })
        assertTrue(BillingUtil.isSubscribe())
        assertTrue(uuid in TestSupport.backend.registeredDevices)
        assertEquals(View.GONE, setting.binding!!.subscribeLl.visibility)
        assertFalse(broken.binding!!.subscribeIv.isVisible)
    }

    @Test
    fun purchaseVerificationRetriesThreeTimesThenAcknowledges() {
        // A backend whose verification always fails.
        val hits = AtomicInteger()
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
            // Every request counts a hit and gets status 500 with no body (length -1), so each
            // verification attempt fails.
            createContext("/api/v1/subscription/gp") { hits.incrementAndGet(); it.sendResponseHeaders(500, -1); it.close() }
            start()
        }
        // The previous value is kept so the finally can restore it for other tests.
        val backend = System.getProperty("simplevpn.backend")
        System.setProperty("simplevpn.backend", "http://127.0.0.1:${server.address.port}")
        try {
            // The 3 passed here leads to the 4 hits asserted below. After those attempts,
            // isSubscribe() still turns true.
            BillingUtil.serverSubscribe(Purchase("""{"purchaseToken":"t1-retry"}""", ""), 3)
            assertTrue(idleUntil(15_000) { BillingUtil.isSubscribe() })
            assertEquals(4, hits.get())
        } finally {
            System.setProperty("simplevpn.backend", backend)
            server.stop(0)
        }
    }
}
