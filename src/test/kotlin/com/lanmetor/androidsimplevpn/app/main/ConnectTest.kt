/*
 * Exercises connecting from MainActivity with the nodes set up by resetWithNodes. When the tap's
 * probes fail, the flow ends on ResultLinkBrokenActivity with status ERROR. When the service
 * reports Connected, ResultActivity opens, and a second tap stops the connection. A stop from
 * outside the app resets the main screen. Further tests check that both SimplePingUtil probes
 * close their socket on a silent node. They also check that aiSelect falls back only within the
 * clicked node's country and skips the probe on reconnect, and that the ResultActivity timer
 * formats correctly. waitFor and nextStarted poll for the asynchronous status changes and launched
 * intents.
 */
package com.lanmetor.androidsimplevpn.app.main

import android.content.Intent
import android.text.format.Formatter
import com.github.shadowsocks.Core
import com.github.shadowsocks.database.IpBean
import com.github.shadowsocks.utils.SimpleSpUtils
import com.lanmetor.androidsimplevpn.R
import com.lanmetor.androidsimplevpn.SimpleApplication
import com.lanmetor.androidsimplevpn.TestSupport
import com.lanmetor.androidsimplevpn.TestSupport.app
import com.lanmetor.androidsimplevpn.TestSupport.events
import com.lanmetor.androidsimplevpn.TestSupport.nextStarted
import com.lanmetor.androidsimplevpn.TestSupport.status
import com.lanmetor.androidsimplevpn.TestSupport.waitFor
import com.lanmetor.androidsimplevpn.app.result.ResultActivity
import com.lanmetor.androidsimplevpn.app.result.ResultLinkBrokenActivity
import com.lanmetor.androidsimplevpn.app.util.SimplePingUtil
import com.lanmetor.androidsimplevpn.app.util.UIState
import java.net.InetAddress
import java.net.ServerSocket
import kotlin.concurrent.thread
import kotlinx.coroutines.runBlocking
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ConnectTest {
    @Before
    fun setUp() = TestSupport.resetWithNodes()

    /** Tap the switch: the saved node's probe fails, the US fallback fails too, the failure page opens. */
    @Test
    fun tapConnectEndsOnFailurePageWhenProbesFail() {
        val main = TestSupport.openMain()
        main.get().binding!!.switchIv.performClick()
        // The asserts follow the flow's order: CONNECTING while probing, then the failure page
        // launch, then the final ERROR status.
        assertTrue(waitFor { status(main.get()) == UIState.CONNECTING })
        assertNotNull(nextStarted(ResultLinkBrokenActivity::class.java))
        assertTrue(waitFor { status(main.get()) == UIState.ERROR })
        // "ping_list_fail": the same-country nodes were tried ("ping_no_list" would mean none were found)
        assertEquals("ping_list_fail", events("VPN_CONNECT_FAIL").last()!!.getString("fail_message"))
        main.destroy()
    }

    /** The VPN reports Connected: result page with timer and traffic; tap again: stopped, "link broken" page. */
    @Test
    fun connectedOpensResultPageAndSecondTapDisconnects() {
        val main = TestSupport.openMain()
        // Starting the service directly, instead of tapping, bypasses the probe that fails in the
        // previous test. The Connected state then comes from the service itself.
        Core.startService()
        val connected = nextStarted(ResultActivity::class.java)!!
        assertTrue(waitFor { status(main.get()) == UIState.CONNECTED })
        assertTrue(SimpleApplication.connectedSuccess)
        val result = Robolectric.buildActivity(ResultActivity::class.java, connected).setup().get()
        val b = result.binding!!
        assertEquals(app.getString(R.string.link_success), b.title.text)
        // New York is the city of the first stored test node, which is the one saved as current.
        assertEquals("New York", b.name.text)
        // The connection has just started, so only the last seconds digit can have moved: "00 : 00
        // : 0" followed by one digit.
        assertTrue(b.time.text.matches(Regex("00 : 00 : 0\\d")))
        val zero = Formatter.formatFileSize(result, 0)
        // No traffic flows in the test, so both counters settle on the formatted size of 0 bytes.
        // The wait allows up to 5 s for the first update.
        assertTrue(waitFor(5_000) { b.downloadTv.text == zero && b.uploadTv.text == zero })

        main.get().binding!!.switchIv.performClick()
        val stopped = nextStarted(ResultActivity::class.java)!!
        assertTrue(waitFor { status(main.get()) == UIState.STOPPED })
        // The main screen's timer goes back to 00:00:00 on stop and uses no spaces, unlike the
        // result page's format.
        assertEquals("00:00:00", main.get().binding!!.time.text)
        val broken = Robolectric.buildActivity(ResultActivity::class.java, stopped).setup().get()
        assertEquals(app.getString(R.string.link_broken), broken.binding!!.title.text)
        // the page stops the VPN; MainActivity hears Stopped
        assertTrue(waitFor { !SimpleApplication.connectedSuccess })
        main.destroy()
    }

    /** The VPN stops from outside the app (the notification): the main screen shows STOPPED and its timer stops. */
    @Test
    fun stopFromOutsideShowsStopped() {
        val main = TestSupport.openMain()
        Core.startService()
        nextStarted(ResultActivity::class.java)!!
        assertTrue(waitFor { status(main.get()) == UIState.CONNECTED })
        // Stopping through Core rather than the switch stands for the stop action in the
        // notification.
        Core.stopService()
        assertTrue(waitFor { status(main.get()) == UIState.STOPPED })
        assertEquals("00:00:00", main.get().binding!!.time.text)
        main.destroy()
    }

    /** Both probes close their socket when the node does not answer in time. */
    @Test
    fun probeClosesItsSocketWhenTheNodeDoesNotAnswer() {
        // Opens a one-connection server on a free loopback port and runs the probe against it on
        // its own thread. It returns whether the accepted connection reaches end of stream within
        // 8 s, which means the probe closed its socket.
        fun closed(probe: suspend (IpBean) -> IpBean) = ServerSocket(0, 1, InetAddress.getLoopbackAddress()).use { server ->
            val node = IpBean().apply { ip = "127.0.0.1"; port = server.localPort; method = "aes-256-cfb"; password = "pw" }
            // runBlocking runs on a separate thread, so the suspend probe does not block the
            // accept below.
            thread { runBlocking { probe(node) } }
            server.accept().use { s ->
                s.soTimeout = 8_000
                // A read timeout throws, so isSuccess is false when the probe leaves its socket
                // open past 8 s.
                runCatching { while (s.getInputStream().read() != -1) Unit }.isSuccess
            }
        }
        assertTrue(closed { SimplePingUtil.pingTime(it, 300) })
        assertTrue(closed { SimplePingUtil.pingTimeAndDelay(it) })
    }

    /** aiSelectPing: the fallback only takes nodes of the clicked node's country; a reconnect skips the probe. */
    @Test
    fun fallbackOnlyToSameCountryAndReconnectSkipsProbe() {
        val vm = MainViewModel(app)
        var error: String? = null
        var picked: IpBean? = null
        val cb = object : MainViewModel.AiSelectCallback {
            override fun result(bean: IpBean?) { picked = bean }
            override fun error(msg: String) { error = msg }
        }
        // No stored node shares country FR, so the fallback has nothing to try and reports
        // ping_no_list.
        val fr = IpBean().apply { ip = "127.0.0.1"; port = 1; country_code = "FR"; city = "Paris" }
        vm.aiSelect(false, fr, cb)
        assertTrue(waitFor(10_000) { error != null })
        assertEquals("ping_no_list", error)
        // This is the probe event count before the reconnect call. If it is unchanged afterwards,
        // no probe ran.
        val probes = events("PING_CLICK_ERROR").size
        // true marks a reconnect: the clicked node comes straight back through result.
        vm.aiSelect(true, fr, cb)
        assertTrue(waitFor(5_000) { picked != null })
        assertSame(fr, picked)
        assertEquals(probes, events("PING_CLICK_ERROR").size)
    }

    /** ResultActivity's timer (connected and stopped pages): time since TIME_CONNECT as "hh : mm : ss", hours not wrapped. */
    @Test
    fun resultTimerShowsElapsedTime() {
        fun shown(elapsedMs: Long, state: UIState): String {
            // TIME_CONNECT is set elapsedMs in the past, and the page derives its display from it.
            SimpleSpUtils.putLong(app, SimpleSpUtils.TIME_CONNECT, System.currentTimeMillis() - elapsedMs)
            val page = Robolectric.buildActivity(ResultActivity::class.java,
                Intent(app, ResultActivity::class.java).putExtra("status", state.value)).setup().get()
            return page.binding!!.time.text.toString()
        }
        // 3_725_000 ms is 1 h 2 min 5 s. The second value allows for one tick between setting the
        // time and reading the text.
        assertTrue(shown(3_725_000, UIState.CONNECTED) in setOf("01 : 02 : 05", "01 : 02 : 06"))
        // 100 hours shows as "100", so the hours are neither wrapped at 24 nor cut to two digits.
        assertTrue(shown(100L * 3_600_000, UIState.STOPPED) in setOf("100 : 00 : 00", "100 : 00 : 01"))
    }
}
