/*
 * Checks the settings and about screens by clicking each row and reading the intent it started
 * from Robolectric's record of started activities. The subscribe row is checked two ways: live, by
 * pushing true through BillingUtil.eventSubscribe, and at creation, from BillingUtil.isSubscribe.
 * TestSupport.notSubscribed runs before and after each test, so the billing state changed here
 * does not leak into other tests.
 */
package com.lanmetor.androidsimplevpn.app.setting

import android.content.Intent
import android.os.Looper
import android.view.View
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.MutableLiveData
import com.lanmetor.androidsimplevpn.TestSupport
import com.lanmetor.androidsimplevpn.app.subscribe.SimpleSubscribeActivity
import com.lanmetor.androidsimplevpn.app.util.BillingUtil
import com.lanmetor.androidsimplevpn.databinding.DialogScoreGooglePlayBinding
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SettingTest {
    @Before
    @After
    fun notSubscribed() = TestSupport.notSubscribed()

    /**
     * Runs the work posted to the main looper; showing and dismissing a dialog fragment are
     * carried out there, not at once.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    // Job 7: subscribe row, rate dialog with its stars, share, about; the row follows VIP state.
    @Test
    fun settingsRowsAndRateDialog() {
        val a = Robolectric.buildActivity(SettingActivity::class.java).setup().get()
        val b = a.binding!!
        // Each call takes the next recorded start, so the checks must follow the order of the
        // clicks.
        val started = { shadowOf(a).nextStartedActivity }
        assertEquals(View.VISIBLE, b.subscribeLl.visibility)
        b.subscribeLl.performClick()
        assertEquals(SimpleSubscribeActivity::class.java.name, started().component?.className)

        b.llscore.performClick()
        idle()
        val dialog = a.supportFragmentManager.findFragmentByTag("ToPlayScoreDialogFragment") as DialogFragment
        val score = DialogScoreGooglePlayBinding.bind(dialog.requireView())
        assertEquals(5, score.ratingBar.childCount)
        // Child 3 is the fourth star, so clicking it gives a rating of 4.
        score.ratingBar.getChildAt(3).performClick()
        assertEquals(4f, score.ratingBar.rating)
        score.sure.performClick()
        idle()
        assertEquals("market://details?id=${a.packageName}", started().dataString)
        assertNull(a.supportFragmentManager.findFragmentByTag("ToPlayScoreDialogFragment"))

        b.share.performClick()
        // Sharing goes through a chooser, whose EXTRA_INTENT holds the actual ACTION_SEND intent.
        val share = started().getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, share.action)
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT)!!.endsWith("id=${a.packageName}"))
        b.aboutas.performClick()
        assertEquals(AboutActivity::class.java.name, started().component?.className)

        BillingUtil.eventSubscribe.value = true
        assertEquals(View.GONE, b.subscribeLl.visibility)
        // A fresh LiveData drops the true value, so the screen built next can be hidden only by
        // isSubscribe.
        BillingUtil.eventSubscribe = MutableLiveData()
        BillingUtil.isSubscribe = true
        val subscribed = Robolectric.buildActivity(SettingActivity::class.java).setup().get()
        assertEquals(View.GONE, subscribed.binding!!.subscribeLl.visibility)
    }

    // Job 8: "V" + version name; privacy and terms each load their page in the WebView page.
    @Test
    fun aboutShowsVersionAndOpensLegalPages() {
        val a = Robolectric.buildActivity(AboutActivity::class.java).setup().get()
        val b = a.binding!!
        assertEquals("V1.0.0", b.v.text.toString())
        for ((link, name) in listOf(b.tvpp to "privacy", b.tvts to "terms")) {
            link.performClick()
            val intent = shadowOf(a).nextStartedActivity
            assertEquals(ProtocolActivity::class.java.name, intent.component?.className)
            // The started intent says which page to load; opening it checks that the URL ends with
            // that page's name.
            val page = Robolectric.buildActivity(ProtocolActivity::class.java, intent).setup().get()
            val web = page.binding!!.simpleWv
            assertTrue(shadowOf(web).lastLoadedUrl.endsWith(name))
            assertTrue(web.settings.javaScriptEnabled)
        }
    }
}
