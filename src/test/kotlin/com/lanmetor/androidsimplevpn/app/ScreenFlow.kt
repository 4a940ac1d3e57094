package com.lanmetor.androidsimplevpn.app

import android.content.Intent
import android.os.Looper
import androidx.lifecycle.ViewModelProvider
import com.github.shadowsocks.utils.SimpleSpUtils
import com.google.admob.SimpleAdUtils
import com.google.firebase.analytics.FirebaseAnalytics
import com.lanmetor.androidsimplevpn.TestSupport
import com.lanmetor.androidsimplevpn.ad.defaultConfigBean
import com.lanmetor.androidsimplevpn.app.main.MainActivity
import com.lanmetor.androidsimplevpn.app.main.MainViewModel
import com.lanmetor.androidsimplevpn.app.util.BillingUtil
import java.time.Duration
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/** What the connect, server list, failure page and subscribe dialog tests share. */
object ScreenFlow {
    val app get() = RuntimeEnvironment.getApplication()

    /** The app started against the stub backend: unsubscribed, default ad config with the given dialog switches, the backend's node list stored. */
    fun start(on24h: Boolean = false, onExit: Boolean = false, onConnect: Boolean = false) {
        TestSupport.start()
        shadowOf(Looper.getMainLooper()).idle()
        BillingUtil.isSubscribe = false
        BillingUtil.eventSubscribe.value = false
        dialogSwitches(on24h, onExit, onConnect)
        SimpleSpUtils.putString(app, SimpleSpUtils.SP_NODE_LIST, TestSupport.backend.encryptedList())
    }

    /** Where the subscribe dialog may show: 24 h after install, on exit, after a connect. */
    fun dialogSwitches(on24h: Boolean = false, onExit: Boolean = false, onConnect: Boolean = false) =
        SimpleAdUtils.INSTANCE!!.simpleConfig.refreshAdConfigBean(
            defaultConfigBean.copy(isOpenMax = on24h, isOpenAdmob = onExit, isOpenMediation = onConnect))

    fun openMain(): ActivityController<MainActivity> =
        Robolectric.buildActivity(MainActivity::class.java).setup().also { shadowOf(Looper.getMainLooper()).idle() }

    fun status(main: ActivityController<MainActivity>) = ViewModelProvider(main.get())[MainViewModel::class.java].status.value

    /** Runs the main looper, its clock included (the ad code waits with delay on Main), until cond holds. */
    fun waitFor(timeoutMs: Long = 30_000, cond: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + timeoutMs
        while (!cond() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(10)
        }
        return cond()
    }

    /** The next started activity that matches, skipping others (e.g. the notification permission request). */
    fun nextStarted(timeoutMs: Long = 30_000, match: (Intent) -> Boolean): Intent? {
        var found: Intent? = null
        waitFor(timeoutMs) {
            while (found == null) {
                val next = shadowOf(app).nextStartedActivity ?: break
                if (match(next)) found = next
            }
            found != null
        }
        return found
    }

    fun nextStarted(cls: Class<*>, timeoutMs: Long = 30_000) = nextStarted(timeoutMs) { it.component?.className == cls.name }

    fun events(name: String) = synchronized(FirebaseAnalytics.events) { FirebaseAnalytics.events.filter { it.first == name }.map { it.second } }
}
