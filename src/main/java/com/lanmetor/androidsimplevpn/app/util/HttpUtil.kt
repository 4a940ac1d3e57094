/*
 * Builds one lazily created Ktor Android client with 60-second timeouts and a plugin that
 * redirects requests to a configured backend. backendUrl applies the same redirect to plain URL
 * strings.
 */
package com.lanmetor.androidsimplevpn.app.util

import io.ktor.client.HttpClient
import io.ktor.client.engine.android.Android
import io.ktor.client.plugins.HttpTimeout
import io.ktor.client.plugins.api.createClientPlugin
import io.ktor.http.Url

object HttpUtil {
    val client by lazy {
        HttpClient(Android) {
            install(HttpTimeout) {
                requestTimeoutMillis = 60000
                socketTimeoutMillis = 60000
                connectTimeoutMillis = 60000
            }
            // This works although backend is declared below, because the lazy block runs only
            // after the object's initializers have finished.
            install(backend)
        }
    }

    // The Java system property simplevpn.backend (e.g. http://127.0.0.1:18080) points every
    // request at a local backend; unset, the URLs in the code stand.
    private val backendBase: String? get() = System.getProperty("simplevpn.backend")

    fun backendUrl(url: String): String =
        backendBase?.let { url.replace(Regex("^https?://[^/]+"), it) } ?: url

    private val backend = createClientPlugin("Backend") {
        // Runs before each request and reads the property anew, so a change applies without
        // rebuilding the client.
        onRequest { request, _ ->
            backendBase?.let {
                val base = Url(it)
                request.url.protocol = base.protocol
                request.url.host = base.host
                request.url.port = base.port
            }
        }
    }
}
