/*
 * Tests ResultLinkBrokenActivity, the page opened when a connect fails. Its reconnect and replace
 * buttons finish the page with result codes 13 and 14. Fed back to MainActivity, code 13 probes
 * the saved node again and code 14 opens IpListActivity. Code 13 with no saved CURRENT_NODE also
 * opens the list. The second test checks that the subscribe icon follows
 * BillingUtil.eventSubscribe, and that share leaves the page open while subscribe and close finish
 * it.
 */
package com.lanmetor.androidsimplevpn.app.result

import android.content.Intent
import android.view.View
import com.github.shadowsocks.utils.SimpleSpUtils
import com.lanmetor.androidsimplevpn.TestSupport
import com.lanmetor.androidsimplevpn.TestSupport.app
import com.lanmetor.androidsimplevpn.TestSupport.events
import com.lanmetor.androidsimplevpn.TestSupport.nextStarted
import com.lanmetor.androidsimplevpn.TestSupport.status
import com.lanmetor.androidsimplevpn.TestSupport.waitFor
import com.lanmetor.androidsimplevpn.app.servers.IpListActivity
import com.lanmetor.androidsimplevpn.app.subscribe.SimpleSubscribeActivity
import com.lanmetor.androidsimplevpn.app.util.BillingUtil
import com.lanmetor.androidsimplevpn.app.util.UIState
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class FailurePageTest {
    @Before
    fun setUp() = TestSupport.resetWithNodes()

    /**
     * The intent defaults to null for pages opened without a request from MainActivity.
     */
    private fun page(intent: Intent? = null) =
        Robolectric.buildActivity(ResultLinkBrokenActivity::class.java, intent).setup().get()

    /** The failed connect's page answers MainActivity: reconnect re-probes the saved node, replace opens the list, no node -> list. */
    @Test
    fun reconnectAndReplaceReachMainActivity() {
        val main = TestSupport.openMain()
        main.get().binding!!.switchIv.performClick()
        val request = nextStarted(ResultLinkBrokenActivity::class.java)!!
        assertTrue(waitFor { status(main.get()) == UIState.ERROR })

        // This is the probe event count so far. A higher count after the reconnect result shows a
        // fresh probe ran.
        val probes = events("PING_CLICK_ERROR").size
        val reconnect = page(request)
        reconnect.binding!!.reconnectTv.performClick()
        assertEquals(13, shadowOf(reconnect).resultCode)
        assertTrue(reconnect.isFinishing)
        // The page and MainActivity are built separately, so the page's result code and intent are
        // handed to MainActivity by hand against the original request.
        shadowOf(main.get()).receiveResult(request, 13, shadowOf(reconnect).resultIntent)
        assertTrue(waitFor { status(main.get()) == UIState.CONNECTING && events("PING_CLICK_ERROR").size > probes })

        val replace = page(request)
        replace.binding!!.replaceTv.performClick()
        assertEquals(14, shadowOf(replace).resultCode)
        shadowOf(main.get()).receiveResult(request, 14, shadowOf(replace).resultIntent)
        assertNotNull(nextStarted(IpListActivity::class.java, 1_000))

        // reconnect with no saved node has nothing to probe: the server list opens instead
        SimpleSpUtils.putString(app, SimpleSpUtils.CURRENT_NODE, "")
        shadowOf(main.get()).receiveResult(request, 13, Intent())
        assertNotNull(nextStarted(IpListActivity::class.java))
        main.destroy()
    }

    /** Subscribe, share and close; the subscribe icon follows the VIP state. */
    @Test
    fun subscribeShareCloseAndVipIcon() {
        val p = page()
        val b = p.binding!!
        assertEquals(View.VISIBLE, b.subscribeIv.visibility)
        // The icon's visibility is checked right after each assignment with no waiting, so the
        // page must apply the change at once.
        BillingUtil.eventSubscribe.value = true
        assertEquals(View.GONE, b.subscribeIv.visibility)
        BillingUtil.eventSubscribe.value = false
        assertEquals(View.VISIBLE, b.subscribeIv.visibility)

        b.share.performClick()
        assertNotNull(nextStarted(1_000) { it.action == Intent.ACTION_CHOOSER })
        // Sharing opens a chooser but leaves the page open. Subscribe, below, finishes it.
        assertTrue(!p.isFinishing)
        b.subscribeIv.performClick()
        assertNotNull(nextStarted(SimpleSubscribeActivity::class.java, 1_000))
        assertTrue(p.isFinishing)
        val q = page()
        q.binding!!.closeFl.performClick()
        assertTrue(q.isFinishing)
    }
}
