// Stand-in for the VPN core's service states (a device); callers index values() by the service's
// state, so the order is the library's.
package com.github.shadowsocks.bg

object BaseService {
    enum class State(val canStop: Boolean = false) {
        Idle, Connecting(true), Connected(true), Stopping, Stopped,
    }
}
