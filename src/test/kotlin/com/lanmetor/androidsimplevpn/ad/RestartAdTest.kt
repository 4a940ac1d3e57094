/*
 * Drives the return-from-background path. The process lifecycle goes from STARTED to CREATED and
 * back, which should start ReSplashActivity. That activity shows a cached center_3 open ad and
 * then opens MainActivity. The second test checks that no restart splash is started while
 * reStartShowIntervalTime has not passed, or while a splash activity is already in front. Each
 * scenario builds its own MainActivity and destroys every controller it created, so no activity
 * outlives the test.
 */
package com.lanmetor.androidsimplevpn.ad

import android.os.Looper
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.ProcessLifecycleOwner
import com.lanmetor.androidsimplevpn.TestSupport
import com.lanmetor.androidsimplevpn.TestSupport.adConfig
import com.lanmetor.androidsimplevpn.TestSupport.idleUntil
import com.lanmetor.androidsimplevpn.TestSupport.started
import com.lanmetor.androidsimplevpn.app.main.MainActivity
import com.lanmetor.androidsimplevpn.app.splash.ReSplashActivity
import java.time.Duration
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class RestartAdTest {
    @Before fun setUp() = TestSupport.reset()

    /** The app goes to the background for ms and comes back, as ProcessLifecycleOwner reports it. */
    private fun backgroundFor(ms: Long) {
        // The cast relies on the process lifecycle being a LifecycleRegistry, which lets the test
        // set its state directly instead of starting and stopping activities.
        val process = ProcessLifecycleOwner.get().lifecycle as LifecycleRegistry
        process.currentState = Lifecycle.State.STARTED
        process.currentState = Lifecycle.State.CREATED
        // The time away is real time. 20 ms is far below the 60_000 interval set in the second
        // test, so there the restart must be held back.
        Thread.sleep(ms)
        process.currentState = Lifecycle.State.STARTED
    }

    private fun reSplashStarted() = TestSupport.startedAny(ReSplashActivity::class.java)

    @Test
    fun backFromBackgroundShowsCenter3ThenMain() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup()
        backgroundFor(20)
        assertTrue(reSplashStarted())
        val intent = started().last { it.component?.className == ReSplashActivity::class.java.name }
        val reSplash = Robolectric.buildActivity(ReSplashActivity::class.java, intent).setup()
        // A cached center_3 ad is asked for 2 s later.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100))
        assertTrue(idleUntil { started().last().component?.className == MainActivity::class.java.name })
        assertTrue(TestSupport.adEvent("OPEN_AD_SHOW", "center_3"))
        assertTrue(reSplash.get().isFinishing)
        reSplash.pause().stop().destroy()
        main.pause().stop().destroy()
    }

    @Test
    fun restartAdWaitsForTheIntervalAndNeverCoversASplash() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup()
        adConfig(defaultConfigBean.copy(reStartShowIntervalTime = 60_000))
        backgroundFor(20)
        // Only 20 ms was spent in the background against an interval of 60_000, so the restart
        // splash must not start.
        assertFalse(reSplashStarted())
        // Past the interval, but a splash is on top.
        adConfig(defaultConfigBean)
        // A set-up ReSplashActivity stands for a splash already in front when the app comes back
        // under the default interval.
        val reSplash = Robolectric.buildActivity(ReSplashActivity::class.java).setup()
        started()
        backgroundFor(20)
        assertFalse(reSplashStarted())
        reSplash.pause().stop().destroy()
        main.pause().stop().destroy()
    }
}
