package com.google.admob.model

import com.google.gson.annotations.SerializedName

/**
 * The ad config. The config JSON keeps each field under its serialized name; every field has a
 * default so Gson keeps it when the JSON lacks it.
 */
data class AdsConfigBean(
    // Daily cap of shown ads (0: none).
    @SerializedName("initTime") val maxAdShow: Int = 0,
    // ms in the background before the restart ad shows.
    @SerializedName("isOpen") val reStartShowIntervalTime: Int = 0,
    // Daily cap of clicked ads (0: none).
    @SerializedName("timeStamp") val maxAdClick: Int = 0,
    // ms a screen waits for a full-screen ad, and ms the ad SDK's request may take.
    @SerializedName("shortRetryDelay") val adRequestTimeoutTime: Long = 0,
    @SerializedName("longRetryDelay") val adRequestHttpTimeOutTime: Long = 0,
    // Hours a cached ad stays usable.
    @SerializedName("mediationHighFloor") val adCacheTimeHour: Double = 0.0,
    // Two position maps: [0] in the first day after the app update, [1] after it.
    @SerializedName("positionConfigs") val adsList: List<Map<String, AdsPositionModel>> = emptyList(),
    // Ad unit by ad type, before and while connected.
    @SerializedName("adUnitIds") val defaultKey: Map<String, String> = emptyMap(),
    @SerializedName("adUnitIdsAlt") val connectKey: Map<String, String> = emptyMap(),
    // Where the subscribe dialog may show: 24 h after install, on exit, after a connect.
    @SerializedName("isOpenMax") val openApp24Dialog: Boolean = false,
    @SerializedName("isOpenAdmob") val exitAppDialog: Boolean = false,
    @SerializedName("isOpenMediation") val connectSuccessDialog: Boolean = false
)
