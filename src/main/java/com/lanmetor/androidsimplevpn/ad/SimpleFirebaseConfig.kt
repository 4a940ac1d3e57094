/*
 * Pulls the ad configuration from Firebase Remote Config and passes it to the ad library. init
 * sets a local default for the key simpleConfigJson, fetches and activates once, and also listens
 * for realtime updates. Both paths save the JSON to shared preferences under AD_CONFIG_JSON and
 * then hand it to updateConfig, which parses it and refreshes SimpleAdUtils.
 */
package com.lanmetor.androidsimplevpn.ad

import android.content.Context
import com.github.shadowsocks.Core
import com.github.shadowsocks.utils.GsonUtil
import com.github.shadowsocks.utils.SimpleSpUtils
import com.google.admob.SimpleAdUtils
import com.google.admob.model.AdsConfigBean
import com.google.firebase.FirebaseApp
import com.google.firebase.remoteconfig.ConfigUpdate
import com.google.firebase.remoteconfig.ConfigUpdateListener
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigException
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings
import com.google.gson.Gson
import java.util.HashMap

/**广告配置
 */

object SimpleFirebaseConfig {
    fun init(context: Context) {
        //初始化firebase
        FirebaseApp.initializeApp(Core.app)
        //设置Remote的链接
        val firebaseRemoteConfig = FirebaseRemoteConfig.getInstance()
        // A fetch made within 1200 seconds (20 minutes) of the last one is answered from the
        // cached values instead of the network.
        val configSettings = FirebaseRemoteConfigSettings.Builder()
            .setMinimumFetchIntervalInSeconds(1200)//设置请求间隔（以秒为单位）。
            .build()
        firebaseRemoteConfig.setConfigSettingsAsync(configSettings)
        val hashMap = HashMap<String, Any>()
        // The default bean is stored as JSON, so getString returns it when no remote value has
        // been activated for this key.
        hashMap["simpleConfigJson"] = GsonUtil.toJson(defaultConfigBean)
        //设置参数的本地默认值
        firebaseRemoteConfig.setDefaultsAsync(hashMap)
        firebaseRemoteConfig.fetchAndActivate().addOnCompleteListener { task ->
            if (task.isSuccessful) {
                val json = firebaseRemoteConfig.getString("simpleConfigJson")
                SimpleSpUtils.putString(context, "AD_CONFIG_JSON", json)
                updateConfig(json)
            }
        }
        //设置监听器
        firebaseRemoteConfig.addOnConfigUpdateListener(object : ConfigUpdateListener {
            override fun onError(error: FirebaseRemoteConfigException) {
            }

            override fun onUpdate(configUpdate: ConfigUpdate) {
                // Other changed keys are ignored. The new value only takes effect after activate,
                // so the read happens in its callback.
                if (configUpdate.updatedKeys.contains("simpleConfigJson")) {
                    firebaseRemoteConfig.activate().addOnCompleteListener { task ->
                        val json = firebaseRemoteConfig.getString("simpleConfigJson")
                        SimpleSpUtils.putString(context, "AD_CONFIG_JSON", json)
                        updateConfig(json)
                    }
                }
            }
        })
    }


    fun updateConfig(json: String) {
        // Malformed JSON falls back to defaultConfigBean instead of letting the exception escape.
        val bean: AdsConfigBean = try {
            Gson().fromJson(json, AdsConfigBean::class.java)
        } catch (e: Exception) {
            defaultConfigBean
        }
        // Nothing is refreshed when SimpleAdUtils has no instance or no config yet.
        SimpleAdUtils.INSTANCE?.simpleConfig?.refreshAdConfigBean(bean)

    }
}
