/*
 * Checks what application start does under Robolectric. The remote ad config is stored, the
 * billing client is ready, and the advertising id is saved and mirrored in SimpleApplication.adid.
 * The node list from the test backend is stored encrypted. It also checks that initAdConfig
 * prefers a stored AD_CONFIG_JSON. Finally, it checks that the install referrer is fetched once
 * and not queried again on a later onCreate. Because the application's onCreate runs before each
 * test method, the backend is touched in a @BeforeClass so that it exists by then.
 */
package com.lanmetor.androidsimplevpn.app

import android.content.ComponentName
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.ResolveInfo
import android.content.pm.ServiceInfo
import android.os.Bundle
import com.github.shadowsocks.utils.SimpleSpUtils
import com.google.admob.SimpleAdUtils
import com.google.android.finsky.externalreferrer.IGetInstallReferrerService
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.gson.Gson
import com.lanmetor.androidsimplevpn.SimpleApplication
import com.lanmetor.androidsimplevpn.TestSupport
import com.lanmetor.androidsimplevpn.TestSupport.app
import com.lanmetor.androidsimplevpn.TestSupport.idleUntil
import com.lanmetor.androidsimplevpn.ad.defaultConfigBean
import com.lanmetor.androidsimplevpn.app.util.BillingUtil
import com.lanmetor.androidsimplevpn.app.util.translate.aesDecrypt
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class StartupTest {
    companion object {
        // The backend must be set before the application's onCreate runs the prefetch.
        @JvmStatic @BeforeClass fun backend() { TestSupport.backend }
    }

    @Before fun setUp() = TestSupport.reset()

    @Test
    fun startUpAppliesConfigConnectsBillingAndPrefetchesNodes() {
        // Remote config fetched at start is stored and applied.
        val remote = FirebaseRemoteConfig.getInstance().getString("simpleConfigJson")
        assertEquals(remote, SimpleSpUtils.getString(app, "AD_CONFIG_JSON", ""))
        assertTrue(BillingUtil.billingClient.isReady)
        // The lambda is re-evaluated on every poll, so idleUntil sees the id once the start-up
        // work has written it.
        val adId = { app.getSharedPreferences("advertising_id", 0).getString("id", null) }
        assertTrue(idleUntil { adId() != null && SimpleApplication.adid == adId() })
        // The node list from the backend, stored encrypted.
        assertTrue(idleUntil(10_000) {
            // The stored value is encrypted, so it is compared after aesDecrypt against the JSON
            // the backend serves. 10_000 ms allows for the fetch to complete.
            SimpleSpUtils.getString(app, SimpleSpUtils.SP_NODE_LIST, "").aesDecrypt() == TestSupport.backend.nodeListJson()
        })
        // The ad config comes from stored AD_CONFIG_JSON when there is one.
        val saved = SimpleAdUtils.INSTANCE
        // A null INSTANCE forces initAdConfig to create a new SimpleAdUtils. The value checked
        // below then comes from the JSON stored just before, not from the instance built at start.
        SimpleAdUtils.INSTANCE = null
        try {
            // maxAdShow = 5 marks this bean, so the assert can tell it apart from what start-up
            // applied.
            SimpleSpUtils.putString(app, "AD_CONFIG_JSON", Gson().toJson(defaultConfigBean.copy(maxAdShow = 5)))
            app.initAdConfig()
            assertEquals(5, SimpleAdUtils.INSTANCE!!.simpleConfig.adConfigBean.maxAdShow)
        } finally {
            SimpleAdUtils.INSTANCE = saved
        }
    }

    @Test
    fun installReferrerIsStoredOnce() {
        // A Play Store whose referrer service answers and counts the queries.
        val store = ComponentName("com.android.vending", "com.google.android.finsky.externalreferrer.GetInstallReferrerService")
        val pm = shadowOf(app.packageManager)
        // Installing the store package and giving the bind action a resolvable service lets the
        // referrer client find and bind the fake service below.
        pm.installPackage(PackageInfo().apply { packageName = store.packageName; versionCode = 80837300 })
        pm.addResolveInfoForIntent(Intent("com.google.android.finsky.BIND_GET_INSTALL_REFERRER_SERVICE").setComponent(store),
            ResolveInfo().apply { serviceInfo = ServiceInfo().apply { packageName = store.packageName; name = store.className } })
        var queries = 0
        // Binding to the store component yields this stub. Each query increments queries and
        // answers with utm_source=t1.
        shadowOf(app).setComponentNameAndServiceForBindService(store, object : IGetInstallReferrerService.Stub() {
            override fun c(request: Bundle) = Bundle().apply { queries++; putString("install_referrer", "utm_source=t1") }
        })
        app.getInstallResource()
        assertTrue(idleUntil { SimpleSpUtils.getString(app, SimpleSpUtils.INSTALL_SOURCE, "") == "utm_source=t1" })
        // A later start finds it stored and does not ask again.
        app.onCreate()
        // The condition is never true, so this only lets queued work run for the full 500 ms. That
        // gives any second query time to happen before the count is checked.
        idleUntil(500) { false }
        assertEquals(1, queries)
    }
}
