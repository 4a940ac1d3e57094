/*
 * Checks that the JSON held under the remote config key simpleConfigJson gets written to the
 * AD_CONFIG_JSON preference and parsed into the ad config. This is checked at start-up and on a
 * real-time update. Unparseable JSON must leave the default bean in place, both right away and on
 * the next start. push feeds a value through FirebaseRemoteConfig and then drains the main looper,
 * so the update handling finishes before the asserts run. tearDown pushes the default back because
 * the remote value carries over from one test to the next.
 */
package com.lanmetor.androidsimplevpn.ad

import android.os.Looper
import com.github.shadowsocks.utils.GsonUtil
import com.github.shadowsocks.utils.SimpleSpUtils
import com.google.admob.SimpleAdUtils
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.gson.Gson
import com.lanmetor.androidsimplevpn.TestSupport
import com.lanmetor.androidsimplevpn.TestSupport.app
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class RemoteConfigTest {
    private val remote get() = FirebaseRemoteConfig.getInstance()
    /**
     * The getter reads through SimpleAdUtils.INSTANCE on every access, so it sees a replaced
     * instance.
     */
    private val config get() = SimpleAdUtils.INSTANCE!!.simpleConfig
    private fun stored() = SimpleSpUtils.getString(app, "AD_CONFIG_JSON", "")

    private fun push(json: String) {
        remote.update(mapOf("simpleConfigJson" to json))
        // Idling the main looper runs the update work queued there. Without it, stored() and
        // adConfigBean would still hold the old values when checked.
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Before fun setUp() = TestSupport.reset()

    // Later tests start from the default config again.
    @After fun tearDown() = push(GsonUtil.toJson(defaultConfigBean))

    @Test
    fun remoteConfigIsStoredAndApplied() {
        // At start-up: fetch-and-activate stored and applied what the remote config holds.
        assertEquals(remote.getString("simpleConfigJson"), stored())
        // A real-time update is activated, stored and applied.
        val json = Gson().toJson(defaultConfigBean.copy(maxAdShow = 7))
        push(json)
        assertEquals(json, stored())
        assertEquals(defaultConfigBean.copy(maxAdShow = 7), config.adConfigBean)
    }

    @Test
    fun malformedJsonFallsBackToDefault() {
        // Starting from a non-default bean lets the assertSame below prove that the fallback
        // replaced it, and that it did not simply stay unchanged.
        config.refreshAdConfigBean(defaultConfigBean.copy(maxAdShow = 7))
        push("{\"initTime\":")
        assertSame(defaultConfigBean, config.adConfigBean)
        // The next start reads the stored malformed JSON and falls back too.
        assertEquals("{\"initTime\":", stored())
        val saved = SimpleAdUtils.INSTANCE
        // A null INSTANCE makes initAdConfig build a new one from the stored JSON. The finally
        // restores the original so later tests keep using it.
        SimpleAdUtils.INSTANCE = null
        try {
            app.initAdConfig()
            assertSame(defaultConfigBean, SimpleAdUtils.INSTANCE!!.simpleConfig.adConfigBean)
        } finally {
            SimpleAdUtils.INSTANCE = saved
        }
    }
}
