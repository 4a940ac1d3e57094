package com.google.admob.model

/**
 * The ad config. Set (and kept in the config JSON) under the constructor names, read under the
 * names below; every field has a default so Gson keeps it when the JSON lacks it.
 */
data class AdsConfigBean(
    val initTime: Int = 0,
    val isOpen: Int = 0,
    val timeStamp: Int = 0,
    val shortRetryDelay: Long = 0,
    val longRetryDelay: Long = 0,
    val mediationHighFloor: Double = 0.0,
    val positionConfigs: List<Map<String, AdsPositionModel>> = emptyList(),
    val adUnitIds: Map<String, String> = emptyMap(),
    val adUnitIdsAlt: Map<String, String> = emptyMap(),
    val isOpenMax: Boolean = false,
    val isOpenAdmob: Boolean = false,
    val isOpenMediation: Boolean = false
) {
    // Two position maps: [0] in the first day after the app update, [1] after it.
    val adsList get() = positionConfigs

    // Ad unit by ad type, before and while connected.
    val defaultKey get() = adUnitIds
    val connectKey get() = adUnitIdsAlt

    // Daily caps of shown and clicked ads (0: none).
    val maxAdShow get() = initTime
    val maxAdClick get() = timeStamp

    // ms in the background before the restart ad shows.
    val reStartShowIntervalTime get() = isOpen

    // ms the ad SDK's request may take, and ms a screen waits for a full-screen ad.
    val adRequestHttpTimeOutTime get() = longRetryDelay
    val adRequestTimeoutTime get() = shortRetryDelay

    // Hours a cached ad stays usable.
    val adCacheTimeHour get() = mediationHighFloor

    // Where the subscribe dialog may show: 24 h after install, on exit, after a connect.
    val openApp24Dialog get() = isOpenMax
    val exitAppDialog get() = isOpenAdmob
    val connectSuccessDialog get() = isOpenMediation
}
