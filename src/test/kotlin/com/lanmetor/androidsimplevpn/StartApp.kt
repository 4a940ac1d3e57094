/*
 * Runs under Robolectric: TestSupport.start brings up the stub backend and the start-up provider,
 * the splash is created and the looper run until it starts another activity, and that intent is
 * used to build MainActivity. The finally stops the backend even when a step fails.
 */
package com.lanmetor.androidsimplevpn

import android.os.Looper
import com.lanmetor.androidsimplevpn.app.main.MainActivity
import com.lanmetor.androidsimplevpn.app.splash.SplashActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The README's start command, not a test: starts the stub backend, points the app at it, runs
 * SimpleApplication and SplashActivity under Robolectric on to MainActivity and prints what the
 * main screen shows.
 */
@RunWith(RobolectricTestRunner::class)
class StartApp {
    @Test
    fun start() {
        TestSupport.start()
        try {
            val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
            // Waits up to 10 s of wall time for the splash to start its next screen.
            TestSupport.idleUntil(10_000) { TestSupport.started().isNotEmpty() }
            val next = TestSupport.started().firstOrNull()
            println("Splash ${splash.localClassName} opened: ${next?.component?.className}")
            val controller = Robolectric.buildActivity(MainActivity::class.java, next).setup()
            // Runs MainActivity's posted start-up work before the recreate below.
            shadowOf(Looper.getMainLooper()).idle()
            // A first start only saves the list's first node; the screen shows it once it is made again.
            val main = controller.recreate().get()
            val b = main.binding!!
            println("Main screen: node \"${b.name.text}\", status ${TestSupport.status(main)}, time \"${b.time.text}\"")
        } finally {
            TestSupport.backend.stop()
        }
    }
}
