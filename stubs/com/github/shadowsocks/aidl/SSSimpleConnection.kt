// Stand-in for the VPN core's service connection (a device): binding is in-process; the callback
// gets onServiceConnected, every state change from Core, and traffic every bandwidthTimeout ms
// while connected.
package com.github.shadowsocks.aidl

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.github.shadowsocks.Core
import com.github.shadowsocks.bg.BaseService

/**
 * listenForDeath is never read, so nothing here calls onBinderDied, unlike the shadowsocks
 * connection, which reports a dead service through that callback.
 */
class SSSimpleConnection(listenForDeath: Boolean = false) {
    interface Callback {
        fun stateChanged(state: BaseService.State, profileName: String?, msg: String?)
        fun trafficUpdated(profileId: Long, stats: TrafficStats) {}
        fun trafficPersisted(profileId: Long) {}
        fun onServiceConnected(service: IShadowsocksService)
        fun onServiceDisconnected() {}
        fun onBinderDied() {}
    }

    internal var callback: Callback? = null
    private var bandwidthTimeout = 0L
    private val handler = Handler(Looper.getMainLooper())
    private val traffic = object : Runnable {
        override fun run() {
            if (Core.state == BaseService.State.Connected) callback?.trafficUpdated(0, TrafficStats())
            handler.postDelayed(this, bandwidthTimeout)
        }
    }

    fun connect(context: Context, callback: Callback) {
        this.callback = callback
        Core.connections += this
        handler.post { this.callback?.onServiceConnected(Core.service) }
    }

    fun disconnect(context: Context) {
        Core.connections -= this
        callback = null
        handler.removeCallbacksAndMessages(null)
    }

    fun setBandwidthTimeout(timeout: Long) {
        bandwidthTimeout = timeout
        handler.removeCallbacks(traffic)
        if (timeout > 0) handler.postDelayed(traffic, timeout)
    }
}
