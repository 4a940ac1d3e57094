package com.lanmetor.androidsimplevpn.app.util

import io.ktor.client.HttpClient
import io.ktor.client.engine.android.Android
import io.ktor.client.plugins.HttpTimeout

object HttpUtil {
    /**
     * Created on first use; requests, socket reads and connects each give up after 60 seconds.
     */
    val client by lazy {
        HttpClient(Android) {
            install(HttpTimeout) {
                requestTimeoutMillis = 60000
                socketTimeoutMillis = 60000
                connectTimeoutMillis = 60000
            }
        }
    }
}
