package com.lanmetor.androidsimplevpn

import android.os.Looper
import androidx.startup.InitializationProvider
import com.lanmetor.androidsimplevpn.stub.StubBackend
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** Shared by the tests: one stub backend for the whole run, the app pointed at it. */
object TestSupport {
    val backend: StubBackend by lazy {
        StubBackend().start().also { System.setProperty("simplevpn.backend", it.baseUrl) }
    }

    /** What the app's start-up needs under Robolectric: the backend and androidx.startup's provider. */
    fun start() {
        backend
        Robolectric.setupContentProvider(InitializationProvider::class.java, "com.lanmetor.androidsimplevpn.androidx-startup")
    }

    /** Runs the main looper until cond holds or timeoutMs passes; returns cond's last value. */
    fun idleUntil(timeoutMs: Long = 5000, cond: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + timeoutMs
        while (!cond() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        return cond()
    }
}
