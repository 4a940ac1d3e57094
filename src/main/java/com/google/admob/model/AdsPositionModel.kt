package com.google.admob.model

/**
 * One ad position. Set (and kept in the config JSON) under the constructor names, read under the
 * names below.
 */
data class AdsPositionModel(
    val openAdTriggerWeight: Double = 0.0,
    val interAdTriggerWeight: Double = 0.0,
    val adType: String = ""
) {
    // Chance (0..1) that the position loads or shows an ad.
    val displayProbability get() = openAdTriggerWeight

    // Chance (0..1) that a shown native ad is clickable.
    val localClickProbability get() = interAdTriggerWeight

    // "kaiping" (app open), "chaping" (interstitial) or "yuansheng" (native).
    val adsType get() = adType
}
