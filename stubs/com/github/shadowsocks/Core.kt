// Stand-in for the VPN core library (a device): no tunnel is built; starting, reloading and
// stopping only move the service state, which bound SSSimpleConnections receive on the main looper.
package com.github.shadowsocks

import android.app.Application
import android.os.Handler
import android.os.Looper
import com.github.shadowsocks.aidl.IShadowsocksService
import com.github.shadowsocks.aidl.SSSimpleConnection
import com.github.shadowsocks.bg.BaseService

object Core {
    lateinit var app: Application
    internal var state = BaseService.State.Idle
    internal val connections = mutableSetOf<SSSimpleConnection>()
    internal val service = object : IShadowsocksService {
        override val state get() = Core.state.ordinal
    }
    private val handler = Handler(Looper.getMainLooper())

    // A new app process starts with no VPN running.
    fun init(app: Application, configureClass: Class<*>) {
        this.app = app
        state = BaseService.State.Idle
        connections.clear()
    }

    fun startService() = change(BaseService.State.Connecting, BaseService.State.Connected)

    fun reloadService() {
        if (state == BaseService.State.Connected) change(BaseService.State.Connecting, BaseService.State.Connected)
    }

    fun stopService() {
        if (state.canStop) change(BaseService.State.Stopping, BaseService.State.Stopped)
    }

    /**
     * Has an empty body here, so no notification channels are made, unlike the shadowsocks core,
     * which creates them on Android 8 and later.
     */
    fun updateNotificationChannels() {}

    private fun change(vararg states: BaseService.State) {
        handler.post {
            for (s in states) {
                state = s
                connections.toList().forEach { it.callback?.stateChanged(s, null, null) }
            }
        }
    }
}
