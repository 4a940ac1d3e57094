/*
 * Sets up the app process at launch: the VPN core, Firebase, Singular, ads, billing and a
 * restart-ad manager, then starts background work. Two requests for a best-server list run side by
 * side on IO and are merged into one flow. Each successful result is reported and saved to
 * preferences under SP_NODE_LIST, so a later success overwrites an earlier one. Both requests
 * carry a token built from the Firebase installation ID, which is fetched first. The companion
 * object holds process-wide state, and only this class can write adid.
 */
package com.lanmetor.androidsimplevpn

import android.app.Application
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import androidx.appcompat.app.AppCompatDelegate
import androidx.work.Configuration
import com.android.installreferrer.api.InstallReferrerClient
import com.android.installreferrer.api.InstallReferrerStateListener
import com.android.installreferrer.api.ReferrerDetails
import com.github.shadowsocks.Core
import com.github.shadowsocks.utils.SimpleSpUtils
import com.google.admob.SimpleAdUtils
import com.google.admob.model.AdsConfigBean
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import com.google.firebase.FirebaseApp
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.installations.FirebaseInstallations
import com.google.gson.Gson
import com.singular.sdk.Singular
import com.singular.sdk.SingularConfig
import com.lanmetor.androidsimplevpn.ad.SimpleConfigImpl
import com.lanmetor.androidsimplevpn.ad.SimpleFirebaseConfig
import com.lanmetor.androidsimplevpn.ad.SimpleRestartAdManager
import com.lanmetor.androidsimplevpn.ad.defaultConfigBean
import com.lanmetor.androidsimplevpn.app.main.MainActivity
import com.lanmetor.androidsimplevpn.app.util.AppUtils
import com.lanmetor.androidsimplevpn.app.util.BillingUtil
import com.lanmetor.androidsimplevpn.app.util.HttpUtil
import com.lanmetor.androidsimplevpn.app.util.SimpleHttpClient
import com.lanmetor.androidsimplevpn.app.util.SimpleReportEventUtil
import com.lanmetor.androidsimplevpn.app.util.translate.aesEncrypt
import com.lanmetor.androidsimplevpn.app.util.translate.encrypt
import io.ktor.client.request.header
import io.ktor.client.request.parameter
import io.ktor.client.request.request
import io.ktor.client.statement.bodyAsText
import io.ktor.http.ContentType
import io.ktor.http.HttpMethod
import io.ktor.http.contentType
import java.util.concurrent.Executors
import kotlin.math.roundToInt
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.merge
import org.json.JSONObject

/**
 * Also serves as the WorkManager Configuration.Provider, so WorkManager asks this class for its
 * setup.
 */
class SimpleApplication : Application(), Configuration.Provider {
    companion object {
        /**
         * Read when the server requests are built and sent as their is_connect value.
         */
        var connectedSuccess = false
        var currentCountryCode = ""
        var currentIp = ""
        /**
         * Written by determineAdvertisingInfo on a background thread; stays empty until that
         * finishes, or if the lookup fails.
         */
        var adid = ""
            private set
    }

    /**
     * Core.init runs first, and FirebaseApp is initialized in initAppCheck ahead of the Firebase
     * config and network steps that follow.
     */
    override fun onCreate() {
        super.onCreate()
        Core.init(this, MainActivity::class.java)
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)
        initAppCheck()
        initSingular()
        initAdConfig()
        SimpleFirebaseConfig.init(this)
        BillingUtil.init()
        SimpleRestartAdManager(this)
        determineAdvertisingInfo()
        testListForNet()
        val installSource = SimpleSpUtils.getString(this, SimpleSpUtils.INSTALL_SOURCE, "")
        // Both null and empty count as not yet recorded, so the referrer is queried on each launch
        // until a value is saved.
        if (installSource.isNullOrEmpty()) {
            getInstallResource()
        }
    }

    fun initSingular() {
        // Both strings go through encrypt and back to String before being handed to SingularConfig
        // as its two arguments.
        val api = String(encrypt("{pbJtepmtqfJ!','!!#'".toByteArray()))
        val secret = String(encrypt("%q#q\"w%s#% ,!!!%-\"\"#w'\"!,,#w\"tt$".toByteArray()))
        val config =
            SingularConfig(
            api,
            secret
        )
        Singular.init(this, config)
    }

    fun initAdConfig() {
        // Gson returns null for a missing key, and assigning that to the non-null type throws
        // inside the try, so a missing or malformed value both fall back to defaultConfigBean.
        val configBean: AdsConfigBean = try {
            val adsJson = SimpleSpUtils.getString(this, "AD_CONFIG_JSON", null)
            Gson().fromJson(adsJson, AdsConfigBean::class.java)
        } catch (e: Exception) {
            defaultConfigBean
        }
        SimpleAdUtils.init(this, SimpleConfigImpl(configBean))

        // The completion listener is empty, so nothing waits for the ads SDK to finish starting.
        MobileAds.initialize(this) { }
    }

    override fun onConfigurationChanged(newConfig: android.content.res.Configuration) {
        super.onConfigurationChanged(newConfig)
        Core.updateNotificationChannels()
    }

    /**
     * An unmodified builder, so WorkManager runs with its default settings.
     */
    override fun getWorkManagerConfiguration(): Configuration {
        return Configuration.Builder()
            .build()
    }

    fun initAppCheck() {
        FirebaseApp.initializeApp(this)
    }

    fun determineAdvertisingInfo() {
        // getAdvertisingIdInfo blocks, so it runs on its own thread; shutdown lets the queued task
        // finish and then frees the thread.
        val executor = Executors.newSingleThreadExecutor()
        executor.execute {
            try {
                val idInfo: AdvertisingIdClient.Info = AdvertisingIdClient.getAdvertisingIdInfo(applicationContext)
                // A null ID is stored as an empty string.
                adid = idInfo.id ?: ""
            } catch (error: Exception) {
                error.printStackTrace()
            }
        }
        executor.shutdown()
    }

    fun getInstallResource() {
        val referrerClient: InstallReferrerClient = InstallReferrerClient.newBuilder(this).build()
        referrerClient.startConnection(object : InstallReferrerStateListener {
            override fun onInstallReferrerSetupFinished(responseCode: Int) {
                when (responseCode) {
                    // Only OK saves the referrer; any other code just closes the connection,
                    // leaving the source empty so the next launch asks again.
                    InstallReferrerClient.InstallReferrerResponse.OK -> {
                        // Connection established
                        val response: ReferrerDetails = referrerClient.installReferrer
                        val referrerUrl: String = response.installReferrer // This will contain the source
                        SimpleSpUtils.putString(
                            this@SimpleApplication,
                            SimpleSpUtils.INSTALL_SOURCE,
                            referrerUrl
                        )
                        referrerClient.endConnection()
                    }

                    else -> referrerClient.endConnection()
                }
            }

            // Retries after 1000 ms on the main looper, each time with a new client.
            override fun onInstallReferrerServiceDisconnected() {
                // Retry the connection after a delay
                Handler(Looper.getMainLooper()).postDelayed({ getInstallResource() }, 1000)
            }
        })
    }

    fun testListForNet() {
        // GlobalScope ties this work to no screen, so it keeps running for the life of the
        // process.
        GlobalScope.launch(Dispatchers.IO) {
            // Suspends until Firebase answers; on failure the ID is empty and the token is still
            // built from it.
            val fid = getFirebaseId()
            val cloudflare = getInitCloudflare(fid)
            val cloudflareSimple = getInitCloudflareSimple(fid)
            // merge collects both flows at once and passes values on in the order they finish;
            // null marks a failed attempt.
            merge(cloudflare, cloudflareSimple)
                .filter { it != null } // 只处理成功的结果
                .collect { result ->
                    if (result != null) {
                        val bundle = Bundle()
                        bundle.putString("fromFunctionName", result.first)
                        SimpleReportEventUtil.getInstance().report_event("test_cf_success", bundle)
                        // If both requests succeed, the second one to finish is the list that
                        // stays saved.
                        SimpleSpUtils.putString(this@SimpleApplication,SimpleSpUtils.SP_NODE_LIST,result.second)
                    }
                }
        }
    }

    /**
     * cf
     */
    suspend fun getInitCloudflare(fid: String): Flow<Pair<String, String>?> = flow {
        val startTime = System.currentTimeMillis()
        //请求接口
        val response = HttpUtil.client.request("https://api.backend.example/api/v1/getBestServers") {
            header("X-Client-Token", getXClientToken(fid))
            parameter("product", "simple-vpn-android")
            parameter("position", "init")
            parameter("call_method", "cf")
            parameter("is_connect", connectedSuccess)
            contentType(ContentType.Application.FormUrlEncoded)
            method = HttpMethod.Post
        }
        // Any status other than 200 counts as a failure, without reading the body.
        if (response.status.value != 200) {
            emit(null)
            SimpleReportEventUtil.getInstance().function_report_event("test_cf_ktor_json", false, "error code" + response.status.value)
            return@flow
        }
        val result = response.bodyAsText()
        // A body that is not JSON throws here and is handled by the catch below.
        val jsonObject = JSONObject(result)
        // optString gives an empty string when data is absent, which leads to the "no list"
        // failure.
        val code = jsonObject.optString("data")
        if (!code.isNullOrEmpty()) {
            // Elapsed seconds rounded to a whole number, e.g. 2600 ms gives 2.6, reported as 3.
            val timeTake = ((System.currentTimeMillis() - startTime) / 1000.0).roundToInt()
            SimpleReportEventUtil.getInstance().function_report_event("test_cf_ktor_json", true, null, timeTake.toString())
            emit(Pair("ktor_json", code))
            return@flow
        }
        SimpleReportEventUtil.getInstance().function_report_event("test_cf_ktor_json", false, "no list")
        emit(null)
    }.flowOn(Dispatchers.IO)
        .catch { e ->
            FirebaseCrashlytics.getInstance().recordException(e)
            // Placed after flowOn, this catch handles exceptions thrown upstream on IO, records
            // them, and emits null so the merged flow keeps collecting the other request.
            SimpleReportEventUtil.getInstance().function_report_event(
                "function_best_serversCF", false, e.message
            )
            emit(null) // 捕获异常后继续，并发出失败结果
        }

    suspend fun getInitCloudflareSimple(fid: String): Flow<Pair<String, String>?> = flow {
        val startTime = System.currentTimeMillis()
        val xClient = getXClientToken(fid)
        // The same four parameters as the ktor request, with the connection flag turned into a
        // string.
        val obj = mutableMapOf<String, String>(
            "product" to "simple-vpn-android",
            "position" to "init",
            "call_method" to "cf",
            "is_connect" to "$connectedSuccess"
        )
        val httpRes = SimpleHttpClient.request(
            "getBestServers",
            xClient, obj)
        // A null or empty reply is treated as no list.
        if (httpRes.isNullOrEmpty()) {
            SimpleReportEventUtil.getInstance().function_report_event("test_cf_httpurl", false, "no list")
            emit(null)
            return@flow
        }
        val timeTake = ((System.currentTimeMillis() - startTime) / 1000.0).roundToInt()
        SimpleReportEventUtil.getInstance().function_report_event("test_cf_httpurl", true, null, timeTake.toString())
        // The first item names the path that succeeded; it is reported as fromFunctionName when
        // collected.
        emit(Pair("httpurl", httpRes))
    }.flowOn(Dispatchers.IO)
        .catch { e ->
            FirebaseCrashlytics.getInstance().recordException(e)
            SimpleReportEventUtil.getInstance().function_report_event(
                "test_cf_httpurl", false, e.message
            )
            emit(null) // 捕获异常后继续，并发出失败结果
        }

    suspend fun getFirebaseId(): String {
        // Turns the Firebase task callback into a suspend call; the empty lambdas given to resume
        // do nothing if the coroutine is cancelled.
        return suspendCancellableCoroutine { continuation ->
            FirebaseInstallations.getInstance().id
                .addOnSuccessListener { id ->
                    continuation.resume(id) { } // 返回 ID
                }
                .addOnFailureListener {
                    continuation.resume("") { }
                }
        }
    }

    fun getXClientToken(fid: String): String {
        try {
            // Milliseconds times 1000, so 1,700,000,000,000 ms becomes 1,700,000,000,000,000.
            val timestamps = System.currentTimeMillis() * 1000
            val nanoTime = System.nanoTime()
            // Keeps the nanoTime digits below one million and drops the last three, giving 0 to
            // 999; e.g. 5,123,456,789 gives 456,789, then 456.
            val nonce = (nanoTime - (nanoTime / 1000000) * 1000000) / 1000
            // The nonce field is the md5 of the sum of nonce and timestamp joined to the ID by a
            // hyphen, e.g. "1700000000000456-" followed by the ID.
            val headerParams = "{\"id\":\"${fid}\",\"timestamp\":${timestamps},\"nonce\":\"${AppUtils.md5("${nonce + timestamps}-$fid")}\"}"
            return headerParams.aesEncrypt()
        } catch (e: Exception) { }
        // Any exception while building or encrypting ends here, and the caller then sends an empty
        // token.
        return ""
    }

}
