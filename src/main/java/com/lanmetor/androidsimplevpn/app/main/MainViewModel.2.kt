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
import com.google.firebase.installations.FirebaseInstallations
import com.lanmetor.androidsimplevpn.app.bean.SRB
import com.lanmetor.androidsimplevpn.app.util.AppUtils
import com.lanmetor.androidsimplevpn.app.util.SimpleReportEventUtil
import com.lanmetor.androidsimplevpn.app.util.UIState
import com.lanmetor.androidsimplevpn.app.util.translate.aesDecrypt
import com.lanmetor.androidsimplevpn.app.util.translate.aesEncrypt
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.merge

class MainViewModel(application: Application) : AndroidViewModel(application) {

    companion object

    private var fId: String? = null
    val status: MutableLiveData<UIState> = MutableLiveData<UIState>(UIState.IDLE)

    /**
     * Launched in GlobalScope so the registration outlives this ViewModel; the empty handler
     * discards any failure.
     */
    fun register() {
        GlobalScope.launch(Dispatchers.IO + CoroutineExceptionHandler { _, _ -> }) {
            registerBlock(this@MainViewModel)
        }
    }

    /**
     * The saved node list is stored encrypted, so an empty decrypt result means nothing usable is
     * cached and the list is fetched from the network instead.
     */
    fun getIpList(ipCallBack: IpCallback) {
        val nodeListJson = SimpleSpUtils.getString(getApplication(), SimpleSpUtils.SP_NODE_LIST, "")
        val aesDecrypt = aesDecrypt(nodeListJson)
        if (!TextUtils.isEmpty(aesDecrypt)) {
            getLocalIpList(aesDecrypt, object : IpCallback {
                override fun nodes(nodes: MutableList<IpBean>?) {
                    ipCallBack.nodes(nodes)
                }
            })
        } else {
            getNetIpList(ipCallBack)
        }
    }

    fun getLocalIpList(json: String, ipCallback: IpCallback) {
        ipCallback.nodes(getIpListForJson(json))
    }

    fun getNetIpList(ipCallback: IpCallback) {
        // 完整的调用，聚合上报的
        viewModelScope.launch(Dispatchers.IO) {
            val from = "list"
            // The three sources race, and the first non-empty payload wins. firstOrNull cancels
            // the rest, and if none returns data the callback is never called.
            val firstOrNull = merge(getCloudflare(from), functionServer(from), functionSI(from))
                .filter { !TextUtils.isEmpty(it.second) }
                .firstOrNull() ?: return@launch
            val bundle = Bundle().apply {
                putString("fromFunctionName", firstOrNull.first)
            }
            SimpleReportEventUtil.getInstance().report_event("list_init_ip_list_success", bundle)
            val aesDecrypt = aesDecrypt(firstOrNull.second)
            // The encrypted payload is saved as received, matching what getIpList decrypts on its
            // next read.
            SimpleSpUtils.putString(getApplication(), SimpleSpUtils.SP_NODE_LIST, firstOrNull.second)
            val nodes = getIpListForJson(aesDecrypt)
            // Nodes are delivered twice: once at once, then again after every probeNode call has
            // finished.
            withContext(Dispatchers.Main) {
                ipCallback.nodes(nodes)
            }
            if (nodes != null && nodes.isNotEmpty()) {
                nodes.map { bean ->
                    async {
                        probeNode(bean)

                    }
                }.awaitAll()
            }
            withContext(Dispatchers.Main) {
                ipCallback.nodes(nodes)
            }
        }
    }

    fun splashInitListForNet(name: String) {
        GlobalScope.launch(Dispatchers.IO) {
            val firstOrNull = merge(getCloudflare("init"), functionServer("init"))
                .filter { !TextUtils.isEmpty(it.second) }
                .firstOrNull()
            firstOrNull?.let {
                val bundle = Bundle().apply {
                    putString("fromFunctionName", it.first)
                    putString("msgErr", name)
                }
                SimpleReportEventUtil.getInstance().report_event("splash_init_ip_list_success", bundle)
                val aesDecrypt = aesDecrypt(it.second)
                SimpleSpUtils.putString(getApplication(), SimpleSpUtils.SP_NODE_LIST, it.second)
            }
        }
    }

    /**
     * Only the first successful lookup queries Firebase; later calls resume with the cached fId.
     */
    suspend fun getFirebaseId() = suspendCancellableCoroutine<String> { continuation ->
        if (fId.isNullOrEmpty()) {
            FirebaseInstallations.getInstance().id.addOnSuccessListener {
                fId = it
                continuation.resume(it) { }
            }.addOnFailureListener(getFirebaseIdFailureListener(continuation))
        } else {
            continuation.resume(fId!!) { }
        }
    }

    suspend fun functionSI(from: String) = callbackFlow<Pair<String?, String?>> {
        functionSIBlock(from, this@MainViewModel)
    }

    suspend fun functionServer(from: String): Flow<Pair<String?, String?>> {
        return callbackFlow {
            functionServerBlock(from, this@MainViewModel)
        }
    }

    fun getXClientToken(id: String): String {
        var encrypt: String? = ""
        try {
            // The timestamp is in microseconds, e.g. 1000 ms becomes 1_000_000.
            val timestamp = System.currentTimeMillis() * 1000
            val nanoTime = System.nanoTime()
            // The sub-millisecond part of nanoTime in microseconds is added, e.g. nanoTime
            // 5_123_456_789 leaves 456_789 ns, which adds 456. The JSON timestamp below lacks this
            // part.
            val token = "${(nanoTime - nanoTime / 1000000 * 1000000) / 1000 + timestamp}-$id"
            encrypt = aesEncrypt("""{"id":"$id","timestamp":$timestamp,"nonce":"${AppUtils.md5(token)}"}""")
        } catch (e: Exception) {
        }
        // On any exception the token is an empty string.
        return encrypt ?: ""
    }

    suspend fun getCloudflare(from: String) = flow<Pair<String?, String?>> {
        cloudflareBlock(from, this@MainViewModel)
    }.flowOn(Dispatchers.IO).catch(cloudflareCatch(from))

    /**
     * Returns null for empty input, a missing data block or missing country_servers.
     */
    fun getIpListForJson(aesDecrypt: String?): MutableList<IpBean>? {
        if (aesDecrypt.isNullOrEmpty()) {
            return null
        }
        val srb: SRB = GsonUtil.fromJson(aesDecrypt, SRB::class.java)
        val nodeData = srb.data
        nodeData?.run {
            if (country_servers != null) {
                val nodeList = ArrayList<IpBean>()
                this.country_servers?.forEach(getIpListForJsonLambda(nodeList))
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
                        // Only the first node whose ip matches the saved current node is marked.
                        break
                    }
                }
                return nodeList
            }
        }
        return null
    }

    fun aiSelect(
        autoSelect: Boolean, clickIpBean: IpBean, callback: AiSelectCallback
    ) {
        SimpleReportEventUtil.getInstance().report_event(
            "VPN_START_CONNECT", null
        )
        // postValue lets CONNECTING be set from any thread before the selection work starts.
        status.postValue(UIState.CONNECTING)
        viewModelScope.launch(Dispatchers.IO) {
            aiSelectBlock(autoSelect, clickIpBean, this@MainViewModel, callback)
        }
    }

    override fun onCleared() {
        super.onCleared()
    }

    interface IpCallback {
        fun nodes(node: MutableList<IpBean>?)
    }

    interface AiSelectCallback {
        fun result(bean: IpBean)
        fun error(msg: String?)
    }
}
