/*
 * Drives the server list three ways: through the screens from a running connection, against a
 * throwaway local HTTP server, and by calling the JSON parser directly. The first test starts the
 * VPN and opens the list from the main screen's settings row. It checks that the list screen shows
 * the stored list before the network refresh, then picks a node and follows the result back to
 * main, which reconnects and saves the node. Each test starts from TestSupport.resetWithNodes, and
 * the last test also sets the shared BillingUtil.isSubscribe flag and puts it back.
 */
package com.lanmetor.androidsimplevpn.app.servers

import android.app.Activity
import android.widget.ImageView
import com.github.shadowsocks.Core
import com.github.shadowsocks.database.IpBean
import com.github.shadowsocks.utils.GsonUtil
import com.github.shadowsocks.utils.SimpleSpUtils
import com.lanmetor.androidsimplevpn.R
import com.lanmetor.androidsimplevpn.TestSupport
import com.lanmetor.androidsimplevpn.TestSupport.app
import com.lanmetor.androidsimplevpn.TestSupport.events
import com.lanmetor.androidsimplevpn.TestSupport.nextStarted
import com.lanmetor.androidsimplevpn.TestSupport.waitFor
import com.lanmetor.androidsimplevpn.app.main.MainViewModel
import com.lanmetor.androidsimplevpn.app.result.ResultActivity
import com.lanmetor.androidsimplevpn.app.util.BillingUtil
import com.lanmetor.androidsimplevpn.app.util.UIState
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class IpListTest {
    @Before
    fun setUp() = TestSupport.resetWithNodes()

    /** Connected, open the list: stored list at once, then the network's, speed icons; the picked node is connected. */
    @Test
    fun listShowsStoredThenNetworkAndPickedNodeIsConnected() {
        val main = TestSupport.openMain()
        Core.startService()
        nextStarted(ResultActivity::class.java)!!
        // Counts the refresh events seen so far, so the wait below passes only on a refresh that
        // comes after the list screen opens.
        val refreshes = events("list_init_ip_list_success").size
        main.get().binding!!.settingData.performClick()
        val request = nextStarted(IpListActivity::class.java)!!

        // Built from the very intent main launched, so the list screen gets the same extras main
        // set, including the connected state the header depends on.
        val list = Robolectric.buildActivity(IpListActivity::class.java, request).setup().get()
        val b = list.binding!!
        // the stored list, before any network answer; non-subscribers get 2 of the 4 US nodes
        assertEquals(listOf("New York", "Los Angeles", "London", "Frankfurt", "Berlin", "Tokyo"), list.adapter.data!!.map { it.city })
        assertEquals("New York", b.name.text) // header: shown only when launched as connected
        // Both conditions are needed: the newer refresh event means the network list has arrived,
        // and a holder at position 4 means the Berlin row is bound and its icon can be read.
        assertTrue(waitFor { events("list_init_ip_list_success").size > refreshes && b.simpleRv.findViewHolderForAdapterPosition(4) != null })
        val berlin = b.simpleRv.findViewHolderForAdapterPosition(4)!!.itemView
        // the probes fail here (0 ms): the bad speed icon
        assertEquals(R.drawable.speed_bad, shadowOf(berlin.findViewById<ImageView>(R.id.wifiIv).drawable).createdFromResId)

        berlin.performClick()
        assertEquals(Activity.RESULT_OK, shadowOf(list).resultCode)
        // Robolectric does not carry a result back between activities on its own, so the list's
        // result is handed to main here.
        shadowOf(main.get()).receiveResult(request, Activity.RESULT_OK, shadowOf(list).resultIntent)
        assertEquals("Berlin", main.get().binding!!.name.text)
        // connected already: the VPN is reloaded with the node, and the result page opens again
        val reconnected = nextStarted(ResultActivity::class.java)!!
        assertEquals(UIState.CONNECTED.value, reconnected.getIntExtra("status", 0))
        // The saved node is stored as IpBean JSON, so it is parsed back to read its city.
        assertEquals("Berlin", GsonUtil.fromJson(SimpleSpUtils.getString(app, SimpleSpUtils.CURRENT_NODE, ""), IpBean::class.java).city)
        main.destroy()
    }

    /** A 200 answer with no list is reported as "no list", not as a list. */
    @Test
    fun answerWithoutListIsReportedAsNoList() {
        // Port 0 lets the system pick a free port; every path answers 200 with the body {}, and
        // the length 2 matches those two bytes.
        val empty = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
            createContext("/") { ex -> ex.sendResponseHeaders(200, 2); ex.responseBody.use { it.write("{}".toByteArray()) } }
            start()
        }
        // Saved so the finally block can restore the backend for the other tests in the same JVM.
        val backend = System.getProperty("simplevpn.backend")
        try {
            System.setProperty("simplevpn.backend", "http://127.0.0.1:${empty.address.port}")
            MainViewModel(app).splashInitListForNet("test")
            assertTrue(waitFor { events("function_best_servers_init_n").any { it?.getString("msgErr") == "no list" } })
        } finally {
            System.setProperty("simplevpn.backend", backend)
            empty.stop(0)
        }
    }

    /** getIpListForJson: half the US nodes (rounded down, 1 stays 1) unless subscribed; only the first node with the saved ip marked. */
    @Test
    fun usHalfRuleAndSavedNodeMark() {
        // Each node uses its ip as its city too, so the checks below need only compare ips.
        fun node(ip: String, cc: String) = JSONObject().put("ip", ip).put("port", 1).put("city", ip).put("country_code", cc)
        fun json(vararg lists: Pair<String, List<String>>) = JSONObject().put("data", JSONObject().put("country_servers",
            JSONObject().apply { lists.forEach { (cc, ips) -> put(cc, JSONArray(ips.map { node(it, cc) })) } })).toString()
        val vm = MainViewModel(app)
        SimpleSpUtils.putString(app, SimpleSpUtils.CURRENT_NODE, GsonUtil.toJson(IpBean().apply { ip = "us-b" }))
        // Five US nodes halve to 2 (5 / 2 rounded down), kept in order, so us-a and us-b stay. DE
        // keeps both of its nodes, including its own "us-b", which gives 4 nodes, or all 7 for a
        // subscriber.
        val five = json("US" to listOf("us-a", "us-b", "us-c", "us-d", "us-e"), "DE" to listOf("de-a", "us-b"))

        val nodes = vm.getIpListForJson(five)!!
        assertEquals(listOf("us-a", "us-b", "de-a", "us-b"), nodes.map { it.ip })
        // us-b appears twice, but only its first copy, in the US list, carries the saved-node
        // mark.
        assertEquals(listOf(false, true, false, false), nodes.map { it.isSelect })
        assertEquals(listOf("us-a"), vm.getIpListForJson(json("US" to listOf("us-a")))!!.map { it.ip })
        BillingUtil.isSubscribe = true
        assertEquals(7, vm.getIpListForJson(five)!!.size)
        // Reset at once so the null checks below, and later tests, run as a non-subscriber.
        BillingUtil.isSubscribe = false
        // Empty text and a data object without country_servers both give null rather than an empty
        // list.
        assertNull(vm.getIpListForJson(""))
        assertNull(vm.getIpListForJson("""{"data":{}}"""))
    }
}
