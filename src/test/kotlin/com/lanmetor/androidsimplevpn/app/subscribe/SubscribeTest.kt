/*
 * Runs the subscription page against the BillingClient under stubs and the test backend. Prices
 * come from that client's catalog, buying always ends cancelled, and restoring a purchase the test
 * added sends its token to the backend, which makes the device VIP and closes the page.
 * TestSupport.notSubscribed runs before and after, because this test leaves
 * BillingUtil.isSubscribe true.
 */
package com.lanmetor.androidsimplevpn.app.subscribe

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.Purchase
import com.lanmetor.androidsimplevpn.TestSupport
import com.lanmetor.androidsimplevpn.app.util.BillingUtil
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
class SubscribeTest {
    @Before
    @After
    fun notSubscribed() = TestSupport.notSubscribed()

    // Job 9: prices from the product query; buy ends unpaid and keeps the page; restore verifies
    // the store's purchase with the backend, which makes the device VIP and closes the page.
    @Test
    fun pricesBuyAndRestore() {
        TestSupport.start()
        val page = Robolectric.buildActivity(SimpleSubscribeActivity::class.java).setup().get()
        val b = page.binding!!
        // $4.99 is the first pricing phase of the monthly offer, and $9.99 is its second, shown as
        // the old price.
        assertTrue(TestSupport.idleUntil { b.nowMonthTv.text.toString() == "$4.99" })
        assertEquals("$9.99", b.oldPriceTv.text.toString())

        b.clickTv.performClick()
        // A condition that is never true just runs the looper for 500 ms, long enough for the
        // posted USER_CANCELED result to be handled.
        TestSupport.idleUntil(500) { false }
        assertFalse(page.isFinishing || BillingUtil.isSubscribe)

        // The token is what the backend records for the restore, which is checked last.
        BillingClient.addTestPurchase(Purchase("""{"purchaseToken":"t3-restore"}""", ""))
        b.resumePurchase.performClick()
        assertTrue(TestSupport.idleUntil(10_000) { page.isFinishing })
        assertTrue(BillingUtil.isSubscribe)
        assertTrue("t3-restore" in TestSupport.backend.purchaseTokens)
    }
}
