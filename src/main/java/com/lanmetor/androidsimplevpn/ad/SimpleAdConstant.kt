package com.lanmetor.androidsimplevpn.ad

import com.google.admob.model.AdsConfigBean
import com.google.admob.model.AdsPositionModel

/**
 * Built once on first read and then reused. Lazy's default mode synchronizes that first read, so
 * concurrent callers all get the same instance.
 */
val defaultConfigBean: AdsConfigBean by lazy {
    // Every adsType used in adsList ("kaiping", "chaping", "yuansheng") is a key in both
    // defaultKey and connectKey, so a new type needs an entry in each. The two adsList
    // maps are identical. In the locality entries, "yuansheng" is passed by position after named
    // arguments, so it binds to AdsPositionModel's third parameter, and reordering that
    // constructor would change which field receives it.
    AdsConfigBean(
        maxAdShow = 30,
        reStartShowIntervalTime = 1,
        maxAdClick = 10,
        adRequestTimeoutTime = 15000,
        adRequestHttpTimeOutTime = 60000,
        adCacheTimeHour = 1.5,
        adsList = arrayListOf(
            mapOf(
                "center_0" to AdsPositionModel(displayProbability = 1.0, adsType = "kaiping"),
                "center_1" to AdsPositionModel(displayProbability = 0.0, adsType = "chaping"),
                "center_2_success" to AdsPositionModel(displayProbability = 1.0, adsType = "chaping"),
                "center_2_fail" to AdsPositionModel(displayProbability = 1.0, adsType = "chaping"),
                "center_2_broken" to AdsPositionModel(displayProbability = 1.0, adsType = "chaping"),
                "center_2_reconnect_yes" to AdsPositionModel(displayProbability = 1.0, adsType = "chaping"),
                "center_3" to AdsPositionModel(displayProbability = 1.0, adsType = "kaiping"),
                "locality_0" to AdsPositionModel(displayProbability = 1.0, localClickProbability = 1.0, "yuansheng"),
                "locality_1" to AdsPositionModel(displayProbability = 1.0, localClickProbability = 1.0, "yuansheng")
            ),
            mapOf(
                "center_0" to AdsPositionModel(displayProbability = 1.0, adsType = "kaiping"),
                "center_1" to AdsPositionModel(displayProbability = 0.0, adsType = "chaping"),
                "center_2_success" to AdsPositionModel(displayProbability = 1.0, adsType = "chaping"),
                "center_2_fail" to AdsPositionModel(displayProbability = 1.0, adsType = "chaping"),
                "center_2_broken" to AdsPositionModel(displayProbability = 1.0, adsType = "chaping"),
                "center_2_reconnect_yes" to AdsPositionModel(displayProbability = 1.0, adsType = "chaping"),
                "center_3" to AdsPositionModel(displayProbability = 1.0, adsType = "kaiping"),
                "locality_0" to AdsPositionModel(displayProbability = 1.0, localClickProbability = 1.0, "yuansheng"),
                "locality_1" to AdsPositionModel(displayProbability = 1.0, localClickProbability = 1.0, "yuansheng")
            )
        ),
        defaultKey = mapOf(
            "chaping" to "YOUR_CHAPING_AD_UNIT_ID",
            "yuansheng" to "YOUR_YUANSHENG_AD_UNIT_ID",
            "kaiping" to "YOUR_KAIPING_AD_UNIT_ID"
        ),
        connectKey = mapOf(
            "chaping" to "YOUR_CHAPING_AD_UNIT_ID",
            "yuansheng" to "YOUR_YUANSHENG_AD_UNIT_ID",
            "kaiping" to "YOUR_KAIPING_AD_UNIT_ID"
        ),
        openApp24Dialog = false,
        exitAppDialog = true,
        connectSuccessDialog = false,
    )
}
