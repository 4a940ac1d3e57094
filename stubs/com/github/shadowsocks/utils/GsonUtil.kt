// Stand-in for the VPN core's Gson helper: plain Gson.
package com.github.shadowsocks.utils

import com.google.gson.Gson

object GsonUtil {
    private val gson = Gson()

    fun toJson(src: Any?): String = gson.toJson(src)

    fun <T> fromJson(json: String, classOfT: Class<T>): T = gson.fromJson(json, classOfT)
}
