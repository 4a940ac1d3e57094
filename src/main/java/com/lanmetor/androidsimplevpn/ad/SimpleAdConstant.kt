package com.lanmetor.androidsimplevpn.ad

import com.google.admob.model.AdsConfigBean
import com.google.admob.model.AdsPositionModel

/**
 * Built once on first read and then reused. Lazy's default mode synchronizes that first read, so
 * concurrent callers all get the same instance.
 */
val defaultConfigBean: AdsConfigBean by lazy {
    // Every adType used in positionConfigs ("kaiping", "chaping", "yuansheng") is a key in both
    // adUnitIds and adUnitIdsAlt, so a new type needs an entry in each. The two positionConfigs
    // maps are identical. In the locality entries, "yuansheng" is passed by position after named
    // arguments, so it binds to AdsPositionModel's third parameter, and reordering that
    // constructor would change which field receives it.
    AdsConfigBean(
        initTime = 30,
        isOpen = 1,
        timeStamp = 10,
        shortRetryDelay = 15000,
        longRetryDelay = 60000,
        mediationHighFloor = 1.5,
        positionConfigs = arrayListOf(
            mapOf(
                "center_0" to AdsPositionModel(openAdTriggerWeight = 1.0, adType = "kaiping"),
                "center_1" to AdsPositionModel(openAdTriggerWeight = 0.0, adType = "chaping"),
                "center_2_success" to AdsPositionModel(openAdTriggerWeight = 1.0, adType = "chaping"),
                "center_2_fail" to AdsPositionModel(openAdTriggerWeight = 1.0, adType = "chaping"),
                "center_2_broken" to AdsPositionModel(openAdTriggerWeight = 1.0, adType = "chaping"),
                "center_2_reconnect_yes" to AdsPositionModel(openAdTriggerWeight = 1.0, adType = "chaping"),
                "center_3" to AdsPositionModel(openAdTriggerWeight = 1.0, adType = "kaiping"),
                "locality_0" to AdsPositionModel(openAdTriggerWeight = 1.0, interAdTriggerWeight = 1.0, "yuansheng"),
                "locality_1" to AdsPositionModel(openAdTriggerWeight = 1.0, interAdTriggerWeight = 1.0, "yuansheng")
            ),
            mapOf(
                "center_0" to AdsPositionModel(openAdTriggerWeight = 1.0, adType = "kaiping"),
                "center_1" to AdsPositionModel(openAdTriggerWeight = 0.0, adType = "chaping"),
                "center_2_success" to AdsPositionModel(openAdTriggerWeight = 1.0, adType = "chaping"),
                "center_2_fail" to AdsPositionModel(openAdTriggerWeight = 1.0, adType = "chaping"),
                "center_2_broken" to AdsPositionModel(openAdTriggerWeight = 1.0, adType = "chaping"),
                "center_2_reconnect_yes" to AdsPositionModel(openAdTriggerWeight = 1.0, adType = "chaping"),
                "center_3" to AdsPositionModel(openAdTriggerWeight = 1.0, adType = "kaiping"),
                "locality_0" to AdsPositionModel(openAdTriggerWeight = 1.0, interAdTriggerWeight = 1.0, "yuansheng"),
                "locality_1" to AdsPositionModel(openAdTriggerWeight = 1.0, interAdTriggerWeight = 1.0, "yuansheng")
            )
        ),
        adUnitIds = mapOf(
            "chaping" to "YOUR_CHAPING_AD_UNIT_ID",
            "yuansheng" to "YOUR_YUANSHENG_AD_UNIT_ID",
            "kaiping" to "YOUR_KAIPING_AD_UNIT_ID"
        ),
        adUnitIdsAlt = mapOf(
            "chaping" to "YOUR_CHAPING_AD_UNIT_ID",
            "yuansheng" to "YOUR_YUANSHENG_AD_UNIT_ID",
            "kaiping" to "YOUR_KAIPING_AD_UNIT_ID"
        ),
        isOpenMax = false,
        isOpenAdmob = true,
        isOpenMediation = false,
    )
}
