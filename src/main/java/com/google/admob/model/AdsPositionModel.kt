package com.google.admob.model

import com.google.gson.annotations.SerializedName

/**
 * One ad position. The config JSON keeps each field under its serialized name.
 */
data class AdsPositionModel(
    // Chance (0..1) that the position loads or shows an ad.
    @SerializedName("openAdTriggerWeight") val displayProbability: Double = 0.0,
    // Chance (0..1) that a shown native ad is clickable.
    @SerializedName("interAdTriggerWeight") val localClickProbability: Double = 0.0,
    // "kaiping" (app open), "chaping" (interstitial) or "yuansheng" (native).
    @SerializedName("adType") val adsType: String = ""
)
