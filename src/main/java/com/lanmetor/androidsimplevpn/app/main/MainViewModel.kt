/*
 * Fetches the encrypted server-node list from three remote sources (one HTTP endpoint and two
 * Firebase callable functions), keeps the first non-empty result in shared preferences, and turns
 * decrypted JSON into IpBean lists for the UI. getIpList reads the cached copy first and only goes
 * to the network when the decrypted cache is empty. The network paths run the sources concurrently
 * through merge and take the first pair whose second element is non-empty. Every source first
 * obtains the Firebase installation ID, cached in fId, and sends it inside an encrypted token
 * built by getXClientToken. The status LiveData is moved to CONNECTING when aiSelect starts
 * connection work.
 */
package com.lanmetor.androidsimplevpn.app.main

import android.app.Application
import android.os.Bundle
import android.text.TextUtils
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.github.shadowsocks.database.IpBean
import com.github.shadowsocks.utils.GsonUtil
import com.github.shadowsocks.utils.SimpleSpUtils
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.functions.FirebaseFunctions
import com.google.firebase.installations.FirebaseInstallations
import com.lanmetor.androidsimplevpn.SimpleApplication
import com.lanmetor.androidsimplevpn.app.bean.SRB
import com.lanmetor.androidsimplevpn.app.util.AppUtils
import com.lanmetor.androidsimplevpn.app.util.HttpUtil
import com.lanmetor.androidsimplevpn.app.util.SimpleReportEventUtil
import com.lanmetor.androidsimplevpn.app.util.UIState
import com.lanmetor.androidsimplevpn.app.util.translate.aesDecrypt
import com.lanmetor.androidsimplevpn.app.util.translate.aesEncrypt
import io.ktor.client.request.header
import io.ktor.client.request.parameter
import io.ktor.client.request.post
import io.ktor.client.request.url
import io.ktor.client.statement.bodyAsText
import io.ktor.http.ContentType
import io.ktor.http.contentType
import kotlin.math.roundToInt
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.merge
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import org.json.JSONObject

class MainViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * Installation ID cache shared by every source; getFirebaseId fills it on the first successful
     * lookup and reuses it afterwards.
     */
    private var fId: String? = null
    /**
     * Starts as IDLE; aiSelect uses postValue, so the update is safe to make from a non-main
     * thread.
     */
    val status: MutableLiveData<UIState> = MutableLiveData<UIState>(UIState.IDLE)

    /**
     * Launched in GlobalScope so the registration outlives this ViewModel; RegisterExceptionHandler
     * reports any failure without rethrowing.
     */
    fun register() {
        GlobalScope.launch(Dispatchers.IO + RegisterExceptionHandler(CoroutineExceptionHandler)) {
            registerDevice()
        }
    }

    /**
     * The cache is stored in encrypted form, so it is decrypted before the emptiness check and
     * before parsing; if the decrypted text is empty, the network path handles the callback
     * instead.
     */
    fun getIpList(ipCallBack: IpCallback) {
        val nodeListJson = SimpleSpUtils.getString(getApplication(), SimpleSpUtils.SP_NODE_LIST, "")
        val json = nodeListJson.aesDecrypt()
        if (!TextUtils.isEmpty(json)) {
            getLocalIpList(json, IpListCallback(ipCallBack, this))
        } else {
            getNetIpList(ipCallBack)
        }
    }

    /**
     * The parse result goes straight to the callback and can be null when the JSON has no usable
     * data.
     */
    fun getLocalIpList(json: String, ipCallback: IpCallback) {
        ipCallback.nodes(getIpListForJson(json))
    }

    fun getNetIpList(ipCallback: IpCallback) {
        // 完整的调用，聚合上报的
        viewModelScope.launch(Dispatchers.IO) {
            val from = "list"
            // merge collects all three sources concurrently, and firstOrNull stops collecting once
            // one value passes the filter. If no source yields a non-empty list, the coroutine
            // returns and the callback is never called.
            val firstOrNull = NetIpListFilterFlow(merge(getCloudflare(from), functionServer(from), functionSI(from)))
                .filter { !TextUtils.isEmpty(it.second) }
                .firstOrNull() ?: return@launch
            val bundle = Bundle().apply {
                putString("fromFunctionName", firstOrNull.first)
            }
            SimpleReportEventUtil.getInstance().report_event("list_init_ip_list_success", bundle)
            val json = firstOrNull.second.aesDecrypt()
            // The encrypted text is stored, not the decrypted json, because getIpList decrypts
            // what it reads back.
            SimpleSpUtils.putString(getApplication(), SimpleSpUtils.SP_NODE_LIST, firstOrNull.second)
            val nodes = getIpListForJson(json)
            // Nodes are delivered twice: once at once, then again after every pingIpBean call has
            // finished.
            withContext(Dispatchers.Main) {
                notifyNetIpNodes(nodes, ipCallback)
            }
            // The ping calls run in parallel as children of this coroutine, and awaitAll suspends
            // until every one has finished before the second delivery.
            if (nodes != null && nodes.isNotEmpty()) {
                nodes.map { bean ->
                    async {
                        pingIpBean(bean)

                    }
                }.awaitAll()
            }
            withContext(Dispatchers.Main) {
                notifyNetIpNodes(nodes, ipCallback)
            }
        }
    }

    /**
     * Unlike getNetIpList, this only queries two sources and only refreshes the stored list, with
     * no callback. It runs in GlobalScope, so it keeps going after the ViewModel is cleared. The
     * name argument is reported as msgErr.
     */
    fun splashInitListForNet(name: String) {
        GlobalScope.launch(Dispatchers.IO) {
            val firstOrNull = SplashInitFilterFlow(merge(getCloudflare("init"), functionServer("init")))
                .filter { !TextUtils.isEmpty(it.second) }
                .firstOrNull()
            firstOrNull?.let {
                val bundle = Bundle().apply {
                    putString("fromFunctionName", it.first)
                    putString("msgErr", name)
                }
                SimpleReportEventUtil.getInstance().report_event("splash_init_ip_list_success", bundle)
                SimpleSpUtils.putString(getApplication(), SimpleSpUtils.SP_NODE_LIST, it.second)
            }
        }
    }

    /**
     * Resumes at once with the cached ID when one exists; otherwise it requests the ID and caches
     * it on success, so later callers skip the request.
     */
    suspend fun getFirebaseId() = suspendCancellableCoroutine<String> { continuation ->
        if (fId.isNullOrEmpty()) {
            FirebaseInstallations.getInstance().id.addOnSuccessListener(OnSuccessListenerAdapter<String> {
                fId = it
                continuation.resume(it!!, FirebaseIdErrorIgnorer)
            }).addOnFailureListener(FirebaseIdFailureListener(continuation))
        } else {
            continuation.resume(fId!!, FirebaseIdErrorIgnorer)
        }
    }

    /**
     * The timestamp is in microseconds (milliseconds × 1000). The token adds the sub-millisecond
     * part of nanoTime, converted to microseconds. Example: nanoTime 5_123_456_789 minus
     * 5_123_000_000 leaves 456_789, and /1000 gives 456, so the token is "(timestamp+456)-id". The
     * JSON carries the unadjusted timestamp and an md5 of that token. Any exception leaves encrypt
     * as "", so the caller gets an empty string rather than an error.
     */
    fun getXClientToken(id: String): String {
        var encrypt: String? = ""
        try {
            val timestamp = System.currentTimeMillis() * 1000
            val nanoTime = System.nanoTime()
            val token = "${(nanoTime - nanoTime / 1000000 * 1000000) / 1000 + timestamp}-$id"
            encrypt = """{"id":"$id","timestamp":$timestamp,"nonce":"${AppUtils.md5(token)}"}""".aesEncrypt()
        } catch (e: Exception) {
        }
        return encrypt ?: ""
    }

    /**
     * Returns null for null or empty input, or when data or country_servers is missing; otherwise
     * returns the collected nodes, possibly empty.
     */
    fun getIpListForJson(json: String?): MutableList<IpBean>? {
        if (json.isNullOrEmpty()) {
            return null
        }
        val srb: SRB = GsonUtil.fromJson(json, SRB::class.java)
        val nodeData = srb.data
        nodeData?.run {
            if (country_servers != null) {
                val nodeList = ArrayList<IpBean>()
                this.country_servers?.forEach(IpListForJsonCollector(nodeList))
                // The last chosen node is saved as JSON under CURRENT_NODE. Only its ip is
                // compared, and the loop breaks after the first match, so at most one node is
                // marked selected.
                val json = SimpleSpUtils.getString(getApplication(), SimpleSpUtils.CURRENT_NODE, "")
                var clickIpBean: IpBean? = null
                if (!TextUtils.isEmpty(json)) {
                    clickIpBean = GsonUtil.fromJson(json, IpBean::class.java)
                }
                for (index in 0 until nodeList.size) {
                    val node = nodeList[index]
                    // 判断是否显示上一次选择的节点
                    if (clickIpBean != null && clickIpBean.ip == node.ip) {
                        node.isSelect = true
                        break
                    }
                }
                return nodeList
            }
        }
        return null
    }

    /**
     * The event and CONNECTING status are posted right away on the calling thread. The selection
     * work runs on IO in viewModelScope, so it is cancelled if the ViewModel is cleared.
     */
    fun aiSelect(
        autoSelect: Boolean, clickIpBean: IpBean, callback: AiSelectCallback
    ) {
        SimpleReportEventUtil.getInstance().report_event(
            "VPN_START_CONNECT", null
        )
        status.postValue(UIState.CONNECTING)
        viewModelScope.launch(Dispatchers.IO) {
            aiSelectPing(this@MainViewModel, autoSelect, clickIpBean, callback)
        }
    }

    override fun onCleared() {
        super.onCleared()
    }

    interface IpCallback {
        fun nodes(node: List<IpBean>?)
    }

    interface AiSelectCallback {
        fun result(bean: IpBean?)
        fun error(msg: String)
    }

    /**
     * Each callbackFlow emits exactly one value before closing: null on an empty list or a failed
     * call, otherwise a source tag paired with the still-encrypted list. awaitClose keeps the flow
     * open until a listener calls close.
     */
    private fun functionServer(source: String) = callbackFlow<Pair<String, String>?> {
        FirebaseCrashlytics.getInstance().log("serversFor$source")
        // The installation ID must be available before the token can be built, so the flow
        // suspends here until getFirebaseId resumes.
        val token = getFirebaseId()
        val data = mapOf(
            "x_client_token" to getXClientToken(token),
            "position" to source,
            "call_method" to "function",
            "is_connect" to SimpleApplication.connectedSuccess,
        )
        FirebaseFunctions.getInstance()
            .getHttpsCallable("servers")
            .call(data)
            .addOnSuccessListener {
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
                close()
            }.addOnFailureListener {
                FirebaseCrashlytics.getInstance().recordException(it)
                SimpleReportEventUtil.getInstance()
                    .function_report_event("function_servers_$source", false, it.message)
                trySend(null)
                close()
            }
        awaitClose {}
    }

    /**
     * Same single-emission contract as functionServer, but it calls the serversIndia function on
     * the asia-south1 regional instance and sends a different call_method value.
     */
    private fun functionSI(source: String) = callbackFlow<Pair<String, String>?> {
        FirebaseCrashlytics.getInstance().log("serversIndiaFor$source")
        val token = getFirebaseId()
        val data = mapOf(
            "x_client_token" to getXClientToken(token),
            "position" to source,
            "call_method" to "function_india",
            "is_connect" to SimpleApplication.connectedSuccess,
        )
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
                    trySend(Pair("function_servers_india", list))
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

    /**
     * Posts a form request and reads the list from the response's "data" field. Any exception from
     * the request or parsing is passed to handleGetCloudflareError, and flowOn moves the network
     * work onto IO whatever dispatcher collects it.
     */
    private fun getCloudflare(
        source: String,
    ) = flow<Pair<String, String>?> {
        val start = System.currentTimeMillis()
        FirebaseCrashlytics.getInstance().log("getBestServersFor$source")
        val tokenString = getFirebaseId()
        val response = HttpUtil.client.post {
            url("https://api.service-host.example/api/v1/getBestServers")
            header("X-Client-Token", getXClientToken(tokenString))
            parameter("product", "simple-vpn-android")
            parameter("position", source)
            parameter("call_method", "cf")
            parameter("is_connect", SimpleApplication.connectedSuccess)
            contentType(ContentType.Application.FormUrlEncoded)
        }
        if (response.status.value == 200) {
            val body = response.bodyAsText()
            val list = JSONObject(body).optString("data")
            // Elapsed seconds are rounded to the nearest whole number for reporting; for example,
            // 1600 ms becomes 1.6 and then 2.
            val time = ((System.currentTimeMillis() - start) / 1000.0).roundToInt()
            SimpleReportEventUtil.getInstance()
                .function_report_event(
                    "function_best_servers_$source",
                    true,
                    null,
                    time.toString()
                )
            if (list.isNullOrEmpty()) {
                SimpleReportEventUtil.getInstance()
                    .function_report_event("function_best_servers_$source", false, "no list")
                // A 200 response with an empty data field still counts as a successful request in
                // the report above, followed by a separate "no list" failure event.
                emit(null)
            } else {
                logD("getCloudflare:${list}")
                emit(Pair("cloud_flare",list))
                return@flow
            }
        } else {
            // A non-200 status emits null and then reports the status code, so a value is emitted
            // before the failure event is logged.
            emit(null)
            logD("getCloudflare $source error code ${response.status.value}")
            SimpleReportEventUtil.getInstance()
                .function_report_event(
                    "function_best_servers_$source",
                    false,
                    "error code${response.status.value}"
                )
        }
    }.flowOn(Dispatchers.IO).catch { handleGetCloudflareError(this, it, source) }

}
