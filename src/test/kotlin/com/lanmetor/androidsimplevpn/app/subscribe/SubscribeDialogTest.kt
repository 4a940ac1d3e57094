/*
 * Covers when the subscribe dialog appears: on main a day after install, on back press and after a
 * connect success when the ad-config switches allow it, and never for subscribers or when switched
 * off. Times are faked by writing timestamps into SimpleSpUtils a set interval in the past, so the
 * 24-hour rule is tested one minute either side of the boundary. SUBSCRIBE_DIALOG_LAST_SHOW_TIME
 * is zeroed between checks, because the last show would otherwise hold back the next one for a
 * day. The dialog is found by its fragment tag, and null means it was not shown.
 */
package com.lanmetor.androidsimplevpn.app.subscribe

import android.view.View
import androidx.fragment.app.FragmentActivity
import com.github.shadowsocks.Core
import com.github.shadowsocks.utils.SimpleSpUtils
import com.lanmetor.androidsimplevpn.R
import com.lanmetor.androidsimplevpn.TestSupport.adConfig
import com.lanmetor.androidsimplevpn.TestSupport.app
import com.lanmetor.androidsimplevpn.TestSupport.dialogs
import com.lanmetor.androidsimplevpn.TestSupport.events
import com.lanmetor.androidsimplevpn.TestSupport.nextStarted
import com.lanmetor.androidsimplevpn.TestSupport.openMain
import com.lanmetor.androidsimplevpn.TestSupport.resetWithNodes
import com.lanmetor.androidsimplevpn.TestSupport.waitFor
import com.lanmetor.androidsimplevpn.app.main.MainActivity
import com.lanmetor.androidsimplevpn.app.result.ResultActivity
import com.lanmetor.androidsimplevpn.app.util.BillingUtil
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SubscribeDialogTest {
    /**
     * One day in milliseconds: 24 * 3,600,000 = 86,400,000.
     */
    private val day = 24 * 3_600_000L
    /**
     * Stores the time agoMs before now; day + 60_000 is a minute past one day, and day - 60_000 is
     * a minute short of it.
     */
    private fun put(key: String, agoMs: Long) = SimpleSpUtils.putLong(app, key, System.currentTimeMillis() - agoMs)
    private fun dialog(a: FragmentActivity) = a.supportFragmentManager.findFragmentByTag("SubscribeDialogFragment") as SubscribeDialogFragment?

    /** Opens the main screen and waits for the registration it starts, whose is_vip would otherwise land in a later check. */
    private fun openMainRegistered(): MainActivity {
        // Counts the registrations already logged, so the wait ends on the one this main screen
        // starts.
        val done = events("function_register_y").size
        return openMain().get().also { assertTrue(waitFor { events("function_register_y").size > done }) }
    }

    /** A day after install the main screen shows it, once a day; sure opens the subscription page. */
    @Test
    fun shownOnMainADayAfterInstallAndSureOpensSubscription() {
        resetWithNodes(dialogs(on24h = true))
        put(SimpleSpUtils.FIRST_INSTALL_TIME, day + 60_000)
        val main = openMain().get()
        dialog(main)!!.requireView().findViewById<View>(R.id.sure).performClick()
        assertNotNull(nextStarted(SimpleSubscribeActivity::class.java, 1_000))
        assertTrue(waitFor(1_000) { dialog(main) == null })
        // A second main screen gets no dialog, because the show above was within the day.
        assertEquals(null, dialog(openMain().get()))
    }

    /** Cancel goes on to the update check; no dialog under 24 h, when subscribed, or switched off; showDialog's day rule. */
    @Test
    fun cancelContinuesAndWhenNotShown() {
        resetWithNodes(dialogs(on24h = true))
        put(SimpleSpUtils.FIRST_INSTALL_TIME, day + 60_000)
        val main = openMainRegistered()
        // No update-check time is stored before the click; afterwards one is, which is how the
        // test sees that cancel went on to the check.
        assertEquals(0L, SimpleSpUtils.getLong(app, SimpleSpUtils.LAST_UPDATE_APP_TIME, 0))
        dialog(main)!!.requireView().findViewById<View>(R.id.cancel).performClick()
        assertTrue(SimpleSpUtils.getLong(app, SimpleSpUtils.LAST_UPDATE_APP_TIME, 0) > 0)

        fun shown(): Boolean {
            SimpleSpUtils.putLong(app, SimpleSpUtils.SUBSCRIBE_DIALOG_LAST_SHOW_TIME, 0)
            return dialog(openMainRegistered()) != null
        }
        put(SimpleSpUtils.FIRST_INSTALL_TIME, day - 60_000)
        assertFalse(shown())
        put(SimpleSpUtils.FIRST_INSTALL_TIME, day + 60_000)
        assertTrue(shown())
        BillingUtil.isSubscribe = true
        assertFalse(shown())
        BillingUtil.isSubscribe = false
        // dialogs() without switches gives a config with the dialog off, and the next show check
        // must then fail.
        adConfig(dialogs())
        assertFalse(shown())

        // showDialog on its own: last shown a minute under a day ago gives false, and a minute
        // over gives true.
        put(SimpleSpUtils.SUBSCRIBE_DIALOG_LAST_SHOW_TIME, day - 60_000)
        assertFalse(SubscribeDialogFragment.showDialog(app))
        put(SimpleSpUtils.SUBSCRIBE_DIALOG_LAST_SHOW_TIME, day + 60_000)
        assertTrue(SubscribeDialogFragment.showDialog(app))
    }

    /** Back on the main screen and a connect success show it when switched on; without the switch back leaves. */
    @Test
    fun shownOnExitAndAfterConnectSuccess() {
        resetWithNodes(dialogs(onExit = true, onConnect = true))
        val main = openMain().get()
        assertEquals(null, dialog(main))
        main.onBackPressed()
        assertTrue(waitFor(1_000) { dialog(main) != null })
        // The dialog takes the back press, so main is not closed.
        assertFalse(main.isFinishing)

        // Cleared so the dialog shown on back does not hold back the one after connecting.
        SimpleSpUtils.putLong(app, SimpleSpUtils.SUBSCRIBE_DIALOG_LAST_SHOW_TIME, 0)
        Core.startService()
        val result = Robolectric.buildActivity(ResultActivity::class.java, nextStarted(ResultActivity::class.java)).setup().get()
        assertTrue(waitFor(1_000) { dialog(result) != null })

        adConfig(dialogs())
        val other = openMain().get()
        other.onBackPressed()
        // With the switches off, back closes main as usual.
        assertTrue(other.isFinishing)
    }
}
