/*
 * Connection states shown in the UI, each tagged with an integer code that does not follow
 * declaration order.
 */
package com.lanmetor.androidsimplevpn.app.util

enum class UIState(val value: Int) {
    STOPPING(6),
    STOPPED(7),
    ERROR(8),
    CONNECTING(9),
    CONNECTED(5),
    IDLE(4);
}
