/*
 * Sends a JSON POST to a fixed API path, routed through HttpUtil.backendUrl, and returns the
 * string under the response's "data" key. The map is serialized with GsonUtil and the token goes
 * in a header. Any exception is logged to Crashlytics rather than thrown, so callers get null for
 * both non-200 replies and failures.
 */
package com.lanmetor.androidsimplevpn.app.util

import com.github.shadowsocks.utils.GsonUtil
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.lanmetor.androidsimplevpn.SimpleApplication
import org.json.JSONObject
import java.io.BufferedWriter
import java.io.InputStream
import java.io.OutputStreamWriter
import java.net.HttpURLConnection
import java.net.URL
import java.util.Scanner

object SimpleHttpClient {

    fun request(api: String, token: String?, map: Map<*, *>?): String? {
        var urlConnection: HttpURLConnection? = null
        try {
            // The api name is appended as it stands, so a leading slash would give a double slash
            // after v1.
            urlConnection = URL(HttpUtil.backendUrl("https://api.service.example/api/v1/" + api)).openConnection() as HttpURLConnection
            urlConnection.requestMethod = "POST"
            urlConnection.doOutput = true
            urlConnection.doInput = true
            urlConnection.useCaches = false
            urlConnection.setRequestProperty("Content-type", "application/json")
            urlConnection.setRequestProperty("X-Client-Token", token)

            urlConnection.connect()

            val writer = BufferedWriter(
                OutputStreamWriter(urlConnection.outputStream, "UTF-8")
            )
            // The body is written after connect() and closed before responseCode is read, since
            // reading the code completes the request.
            writer.write(GsonUtil.toJson(map))
            writer.close()

            val responseCode = urlConnection.responseCode

            return if (responseCode == HttpURLConnection.HTTP_OK) {
                val ins = urlConnection.inputStream
                val response = convertToString(ins)
                // getString throws if the body isn't JSON or lacks "data", and the catch below
                // turns that into null.
                JSONObject(response).getString("data")
            } else null

        } catch (e: Exception) {
            FirebaseCrashlytics.getInstance()
                .log(
                    "HttpURLConnection${if (SimpleApplication.connectedSuccess) "connected" else ""}$api"
                )
            FirebaseCrashlytics.getInstance().recordException(e)
        } finally {
            // finally also runs after the early return, so the connection is released on every
            // path.
            urlConnection?.disconnect()
        }
        return null
    }

    fun convertToString(ins: InputStream?): String {
        // The \A delimiter matches only at input start, so next() returns the whole stream as one
        // token. An empty stream gives an empty string.
        val s = Scanner(ins).useDelimiter("\\A")
        val result = if (s.hasNext()) s.next() else ""
        s.close()
        return result
    }

}
