/*
 * Posts a form-encoded register request with the app's shared headers, then reads the JSON body's
 * data object and copies its is_vip flag into BillingUtil. Every outcome (non-200 status, empty
 * data, or success) is reported to SimpleReportEventUtil under one event name. Failures return
 * early and leave the subscription state untouched.
 */
package com.lanmetor.androidsimplevpn.app.main

import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.lanmetor.androidsimplevpn.app.util.AppUtils
import com.lanmetor.androidsimplevpn.app.util.BillingUtil
import com.lanmetor.androidsimplevpn.app.util.HttpUtil
import com.lanmetor.androidsimplevpn.app.util.SimpleReportEventUtil
import io.ktor.client.request.headers
import io.ktor.client.request.post
import io.ktor.client.statement.bodyAsText
import io.ktor.http.ContentType
import io.ktor.http.contentType
import org.json.JSONObject

// Registers the device and syncs the VIP state reported by the server.
suspend fun registerDevice() {
    FirebaseCrashlytics.getInstance().log("register")
    val response = HttpUtil.client.post("https://api.service-host.example/api/v1/device/register") {
        headers {
            appendAll(AppUtils.getHeaderStringValues())
        }
        contentType(ContentType.Application.FormUrlEncoded)
    }
    // Any other status, even another 2xx code, counts as failure.
    if (response.status.value != 200) {
        "function_register${response}".logError()
        SimpleReportEventUtil.getInstance()
            .function_report_event("function_register", false, "status no 200")
        return
    }
    val bodyAsText = response.bodyAsText()
    val data = JSONObject(bodyAsText).optString("data")
    if (data.isNullOrEmpty()) {
        SimpleReportEventUtil.getInstance()
            .function_report_event("function_register", false, "no data")
        return
    }
    // optBoolean falls back to false when is_vip is missing, so such a reply clears VIP.
    val isSubscribe = JSONObject(data).optBoolean("is_vip")
    // Posting only on change spares observers a repeated value, and postValue lets this run off
    // the main thread.
    if (BillingUtil.isSubscribe != isSubscribe) {
        BillingUtil.isSubscribe = isSubscribe
        BillingUtil.eventSubscribe.postValue(isSubscribe)
    }
    SimpleReportEventUtil.getInstance()
        .function_report_event("function_register", true, null)
    "function_register:${data}".logError()
}
