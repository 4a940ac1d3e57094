// Stand-in for the app's backend (hosts api.backend.example, api.service.example,
// api.service-host.example, billing.service.example, api.adreport.example) and for the Firebase
// callables servers and serversIndia: one HTTP server on 127.0.0.1 answering from its own node
// list. The app reaches it when the system property simplevpn.backend is set to baseUrl.
package com.lanmetor.androidsimplevpn.stub

import com.lanmetor.androidsimplevpn.app.util.translate.aesDecrypt
import com.lanmetor.androidsimplevpn.app.util.translate.aesEncrypt
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import org.json.JSONArray
import org.json.JSONObject
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

class StubBackend {
    private var server: HttpServer? = null

    /** Form parameters of each admobRevenue report. */
    val revenueReports = CopyOnWriteArrayList<Map<String, String>>()
    /** purchase_token of each subscription/gp request. */
    val purchaseTokens = CopyOnWriteArrayList<String>()
    /** Device keys (uuid header, else the client token's id) answered is_vip true. */
    val vipDevices: MutableSet<String> = ConcurrentHashMap.newKeySet()
    /** Device key of each device/register request. */
    val registeredDevices = CopyOnWriteArrayList<String>()

    val baseUrl: String get() = "http://127.0.0.1:${server!!.address.port}"

    fun start(): StubBackend {
        server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
            createContext("/") { handle(it) }
            start()
        }
        return this
    }

    fun stop() {
        server?.stop(0)
        server = null
    }

    fun markVip(device: String) {
        vipDevices.add(device)
    }

    /** The node list as the app reads it once decrypted (SRB -> DataBean.country_servers). */
    fun nodeListJson(): String {
        var port = 8388
        val servers = JSONObject()
        nodes.forEach { (code, cities) ->
            servers.put(code, JSONArray(cities.map {
                JSONObject().put("ip", "127.0.0.1").put("port", port++).put("password", "stub-password")
                    .put("method", "aes-256-cfb").put("city", it).put("country_code", code)
            }))
        }
        return JSONObject().put("data", JSONObject().put("country_servers", servers)).toString()
    }

    /** The "data" string of getBestServers, also the content of assets/simple_list. */
    fun encryptedList(): String = nodeListJson().aesEncrypt()

    private fun handle(ex: HttpExchange) {
        val body = ex.requestBody.readBytes().decodeToString()
        val params = form(ex.requestURI.rawQuery) + if (body.startsWith("{")) emptyMap() else form(body)
        val headerToken = ex.requestHeaders.getFirst("X-Client-Token")
        val (status, answer) = when (ex.requestURI.path) {
            "/api/v1/getBestServers" ->
                if (tokenId(headerToken) == null) 401 to null
                else 200 to JSONObject().put("data", encryptedList())
            "/servers", "/serversIndia" -> {
                val token = runCatching { JSONObject(body).getJSONObject("data").getString("x_client_token") }
                if (tokenId(token.getOrNull()) == null) 401 to null
                else 200 to JSONObject().put("result", encryptedList())
            }
            "/api/v1/device/register" -> {
                registeredDevices.add(device(ex, headerToken))
                200 to vipAnswer(ex, headerToken)
            }
            "/api/v1/subscription/gp" -> {
                purchaseTokens.add(params["purchase_token"] ?: "")
                vipDevices.add(device(ex, headerToken))
                200 to vipAnswer(ex, headerToken)
            }
            "/api/v1/admobRevenue" -> {
                revenueReports.add(params)
                200 to JSONObject()
            }
            else -> 404 to null
        }
        // Errors go without a body (the app reads none); -1 tells the server so.
        val bytes = answer?.toString()?.toByteArray()
        ex.responseHeaders.add("Content-Type", "application/json")
        ex.sendResponseHeaders(status, bytes?.size?.toLong() ?: -1)
        ex.responseBody.use { if (bytes != null) it.write(bytes) }
    }

    private fun vipAnswer(ex: HttpExchange, token: String?) =
        JSONObject().put("data", JSONObject().put("is_vip", device(ex, token) in vipDevices))

    private fun device(ex: HttpExchange, token: String?): String =
        ex.requestHeaders.getFirst("uuid") ?: tokenId(token) ?: ""

    /** The id of a client token that decrypts to {"id":..,"timestamp":..,"nonce":..}, else null. */
    private fun tokenId(token: String?): String? = runCatching {
        JSONObject(token!!.aesDecrypt()).takeIf { it.has("timestamp") && it.has("nonce") }?.getString("id")
    }.getOrNull()

    private fun form(s: String?): Map<String, String> =
        s.orEmpty().split('&').filter { it.isNotEmpty() }.associate {
            URLDecoder.decode(it.substringBefore('='), "UTF-8") to
                URLDecoder.decode(it.substringAfter('=', ""), "UTF-8")
        }

    private companion object {
        // Country code to cities; US has four so that non-subscribers see two of them.
        val nodes = listOf(
            "US" to listOf("New York", "Los Angeles", "Chicago", "Dallas"),
            "GB" to listOf("London"),
            "DE" to listOf("Frankfurt", "Berlin"),
            "JP" to listOf("Tokyo"),
        )
    }
}
