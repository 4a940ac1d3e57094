/*
 * Follows a first run from SplashActivity into MainActivity. It checks the saved node, the
 * subscribe dialog, the native ad area, device registration and the state after a recreate. setUp
 * turns on openApp24Dialog. With it on, the dialog needs FIRST_INSTALL_TIME at least a day old and
 * SUBSCRIBE_DIALOG_LAST_SHOW_TIME more than a day old. When the dialog is not shown, MainActivity
 * goes straight to the update check, which writes LAST_UPDATE_APP_TIME.
 * SubscribeDialogFragment.showDialog returns that decision without building an activity.
 */
package com.lanmetor.androidsimplevpn.app.main

import android.view.View
import com.github.shadowsocks.database.IpBean
import com.github.shadowsocks.utils.GsonUtil
import com.github.shadowsocks.utils.SimpleSpUtils
import com.lanmetor.androidsimplevpn.R
import com.lanmetor.androidsimplevpn.TestSupport
import com.lanmetor.androidsimplevpn.TestSupport.app
import com.lanmetor.androidsimplevpn.TestSupport.idleUntil
import com.lanmetor.androidsimplevpn.TestSupport.started
import com.lanmetor.androidsimplevpn.ad.defaultConfigBean
import com.lanmetor.androidsimplevpn.app.splash.SplashActivity
import com.lanmetor.androidsimplevpn.app.subscribe.SubscribeDialogFragment
import com.lanmetor.androidsimplevpn.app.util.AppUtils
import com.lanmetor.androidsimplevpn.app.util.UIState
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MainScreenTest {
    /**
     * One day in milliseconds: 24 × 60 × 60 × 1000 = 86_400_000.
     */
    private val day = 24 * 60 * 60 * 1000L
    private fun long(key: String) = SimpleSpUtils.getLong(app, key, 0L)

    // The config lets the dialog show 24 h after install.
    @Before fun setUp() = TestSupport.reset(defaultConfigBean.copy(openApp24Dialog = true))

    @Test
    fun mainScreenShowsNodeAdDialogAndRegisters() {
        // The install time is one day and one minute ago, just past the 24 h threshold.
        SimpleSpUtils.putLong(app, SimpleSpUtils.FIRST_INSTALL_TIME, System.currentTimeMillis() - day - 60_000)
        // The id is read before the screens start, so it can later be looked for among the
        // backend's registered devices.
        val uuid = AppUtils.getUuid()
        Robolectric.buildActivity(SplashActivity::class.java).setup()
        assertTrue(idleUntil(10_000) { TestSupport.startedAny(MainActivity::class.java) })
        val controller = Robolectric.buildActivity(MainActivity::class.java, started().last()).setup()
        val main = controller.get()
        // The first node of the stored list is saved.
        assertEquals("New York", GsonUtil.fromJson(SimpleSpUtils.getString(app, SimpleSpUtils.CURRENT_NODE, ""), IpBean::class.java).city)
        // The subscribe dialog, a day after install; cancel goes on to the update check.
        val dialog = main.supportFragmentManager.findFragmentByTag("SubscribeDialogFragment") as SubscribeDialogFragment
        // A value of 0 shows the update check has not run while the dialog is up. Cancelling the
        // dialog runs the check.
        assertEquals(0L, long(SimpleSpUtils.LAST_UPDATE_APP_TIME))
        dialog.requireView().findViewById<View>(R.id.cancel).performClick()
        assertTrue(long(SimpleSpUtils.LAST_UPDATE_APP_TIME) > 0)
        // The native ad cached by the splash fills the ad area.
        assertTrue(idleUntil(5000) { main.binding!!.adV.visibility == View.VISIBLE })
        // INVISIBLE, not GONE, keeps the subscribe row's layout space while the ad is shown.
        assertEquals(View.INVISIBLE, main.binding!!.subscribeLl.visibility)
        assertTrue(idleUntil { uuid in TestSupport.backend.registeredDevices })
        // The next start shows the saved node and the idle status.
        val again = controller.recreate().get()
        assertEquals("New York", again.binding!!.name.text.toString())
        assertEquals(UIState.IDLE, TestSupport.status(again))
        controller.pause().stop().destroy()
    }

    @Test
    fun subscribeDialogWaitsADayAfterInstallAndShowsOnceADay() {
        val now = System.currentTimeMillis()
        // Installed less than a day ago: no dialog.
        SimpleSpUtils.putLong(app, SimpleSpUtils.FIRST_INSTALL_TIME, now - day + 60_000)
        val first = Robolectric.buildActivity(MainActivity::class.java).setup()
        assertNull(first.get().supportFragmentManager.findFragmentByTag("SubscribeDialogFragment"))
        first.pause().stop().destroy()
        // Installed long ago, but shown 23 h ago: no dialog, straight on to the update check.
        SimpleSpUtils.putLong(app, SimpleSpUtils.FIRST_INSTALL_TIME, now - 3 * day)
        // Cleared so that the update check's write can be detected.
        SimpleSpUtils.putLong(app, SimpleSpUtils.LAST_UPDATE_APP_TIME, 0L)
        // now - day + 3_600_000 is 23 h ago, one hour short of the daily gap.
        SimpleSpUtils.putLong(app, SimpleSpUtils.SUBSCRIBE_DIALOG_LAST_SHOW_TIME, now - day + 3_600_000)
        assertFalse(SubscribeDialogFragment.showDialog(app))
        val second = Robolectric.buildActivity(MainActivity::class.java).setup()
        assertNull(second.get().supportFragmentManager.findFragmentByTag("SubscribeDialogFragment"))
        assertTrue(long(SimpleSpUtils.LAST_UPDATE_APP_TIME) > 0)
        second.pause().stop().destroy()
        // Shown over a day ago: it may show again.
        SimpleSpUtils.putLong(app, SimpleSpUtils.SUBSCRIBE_DIALOG_LAST_SHOW_TIME, now - day - 60_000)
        assertTrue(SubscribeDialogFragment.showDialog(app))
    }
}
