package com.lanmetor.androidsimplevpn.app

import android.content.Intent
import android.os.Looper
import androidx.lifecycle.MutableLiveData
import com.google.admob.SimpleAdUtils
import com.google.firebase.analytics.FirebaseAnalytics
import com.lanmetor.androidsimplevpn.TestSupport
import com.lanmetor.androidsimplevpn.ad.defaultConfigBean
import com.lanmetor.androidsimplevpn.app.util.BillingUtil
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** State the start-up, splash, main, VIP, restart and remote-config tests share. */
object T1Fixtures {
    /** Start-up's posted work done, then no subscription, no events and the default ad config. */
    fun reset() {
        TestSupport.start()
        shadowOf(Looper.getMainLooper()).idle()
        BillingUtil.isSubscribe = false
        BillingUtil.eventSubscribe = MutableLiveData()
        FirebaseAnalytics.events.clear()
        started()
        startedLog.clear()
        SimpleAdUtils.INSTANCE!!.simpleConfig.refreshAdConfigBean(defaultConfigBean)
    }

    fun adEvent(name: String, position: String) =
        FirebaseAnalytics.events.toList().any { it.first == name && it.second?.getString("AD_UNIT") == position }

    private val startedLog = mutableListOf<Intent>()

    /** Activities started since reset(), in order. */
    fun started(): List<Intent> = startedLog.apply {
        addAll(generateSequence { shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity })
    }

    fun startedAny(cls: Class<*>) = started().any { it.component?.className == cls.name }
}
