package com.lanmetor.androidsimplevpn.app.main

import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.functions.FirebaseFunctions
import com.lanmetor.androidsimplevpn.SimpleApplication
import com.lanmetor.androidsimplevpn.app.util.HttpUtil
import com.lanmetor.androidsimplevpn.app.util.SimpleReportEventUtil
import com.lanmetor.androidsimplevpn.app.util.translate.aesDecrypt

import io.ktor.client.request.header
import io.ktor.client.request.parameter
import io.ktor.client.request.post
import io.ktor.client.request.url
import io.ktor.client.statement.bodyAsText
import io.ktor.http.ContentType
import io.ktor.http.contentType

import kotlin.math.roundToInt

import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.flow

import org.json.JSONObject

class MainViewModel {

    /**
     * Emits exactly one value, the encrypted list with its tag or null on an empty result or
     * failure, then closes.
     */
    private fun functionServer(source: String) = callbackFlow<Pair<String, String>?> {
        FirebaseCrashlytics.getInstance().log("serversFor$source")
        val token = getFirebaseId()
        val data = mapOf(
            "x_client_token" to token.getXClientToken(),
            "position" to source,
            "call_method" to "function",
            "is_connect" to SimpleApplication.connectedSuccess,
        )
        FirebaseFunctions.getInstance()
            .getHttpsCallable("servers")
            .call(data)
            .addOnSuccessListener {
                // Success is reported before the list is checked, so an empty list logs a true
                // event followed by a false one.
                SimpleReportEventUtil.getInstance()
                    .function_report_event("function_servers_$source", true, null)
                val list = it.data as String
                if (list.isEmpty()) {
                    SimpleReportEventUtil.getInstance()
                        .function_report_event("function_servers_$source", false, "no list")
                    trySend(null)
                } else {
                    // Decrypted only for logging; the encrypted list is passed on
                    val simple = list.aesDecrypt()
                    logD("load functionServer simple_list:$simple")
                    trySend(Pair("function_servers", list))
                }
                // The value is sent before the channel closes, so the collector still receives it.
                close()
            }.addOnFailureListener {
                FirebaseCrashlytics.getInstance().recordException(it)
                SimpleReportEventUtil.getInstance()
                    .function_report_event("function_servers_$source", false, it.message)
                trySend(null)
                close()
            }
        // Suspends until a listener calls close(). callbackFlow requires this call, and without it
        // the block would end before the task completes.
        awaitClose {}
    }

    /**
     * Same single-value contract as functionServer. The list is passed on as received, without
     * decrypting.
     */
    private fun functionSI(source: String) = callbackFlow<Pair<String, CharSequence>?> {
        FirebaseCrashlytics.getInstance().log("serversIndiaFor$source")
        val token = getFirebaseId()
        val data = mapOf(
            "x_client_token" to token.getXClientToken(),
            "position" to source,
            "call_method" to "function_india",
            "is_connect" to SimpleApplication.connectedSuccess,
        )
        // Targets the callable in the asia-south1 region instead of the default instance.
        FirebaseFunctions.getInstance("asia-south1")
            .getHttpsCallable("serversIndia")
            .call(data)
            .addOnSuccessListener {
                SimpleReportEventUtil.getInstance()
                    .function_report_event("function_servers_india_$source", true, null)
                val list = it.data as String

                if (list.isEmpty()) {
                    SimpleReportEventUtil.getInstance()
                        .function_report_event("function_servers_india_$source", false, "no list")
                    trySend(null)
                } else {
                    val simple = list
                    trySend(Pair("function_servers_india", simple))
                }
                close()
            }.addOnFailureListener {
                FirebaseCrashlytics.getInstance().recordException(it)
                SimpleReportEventUtil.getInstance()
                    .function_report_event("function_servers_india_$source", false, it.message)
                trySend(null)
                close()
            }
        awaitClose {}
    }

    private fun getCloudflare(
        source: String,
    ) = flow<Pair<String, String>?> {
        val start = System.currentTimeMillis()
        FirebaseCrashlytics.getInstance().log("getBestServersFor$source")
        val tokenString = getFirebaseId()
        val response = HttpUtil.client.post {
            url("https://api.service-host.example/api/v1/getBestServers")
            header("X-Client-Token", tokenString.getXClientToken())
            parameter("product", "simple-vpn-android")
            parameter("position", source)
            parameter("call_method", "cf")
            parameter("is_connect", SimpleApplication.connectedSuccess)
            contentType(ContentType.Application.FormUrlEncoded)
        }
        if (response.status.value == 200) {
            val body = response.bodyAsText()
            // A body that is not a JSON object throws JSONException out of the flow.
            val list = JSONObject(body).optString("data")
            // Elapsed whole seconds, rounded half up: 1499 ms gives 1, 1500 ms gives 2.
            val time = ((System.currentTimeMillis() - start) / 1000.0).roundToInt()
            SimpleReportEventUtil.getInstance()
                .function_report_event(
                    "function_best_servers_$source",
                    true,
                    null,
                    time.toString()
                )
            if (list == null) {
                SimpleReportEventUtil.getInstance()
                    .function_report_event("function_best_servers_$source", false, "no list")
                emit(null)
            } else {
                logD("getCloudflare:${list}")
                emit(Pair("cloud_flare",list))
                return@flow
            }
        } else {
            // Null is emitted before the failure is logged and reported.
            emit(null)
            logD("getCloudflare $source error code ${response.status.value}")
            SimpleReportEventUtil.getInstance()
                .function_report_event(
                    "function_best_servers_$source",
                    false,
                    "error code${response.status.value}"
                )
        }
    }

}
