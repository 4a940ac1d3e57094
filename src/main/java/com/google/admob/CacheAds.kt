/*
 * Holds ads that finished loading until a position asks for one. add appends under a country key
 * with the load time, valid drops entries older than the configured hours, and get returns and
 * removes the oldest one left, so each ad goes to one caller. The map lives in this instance only.
 */
package com.google.admob

/**
 * A loaded ad waiting to be shown: the ad object and the position that loaded it.
 */
class CacheAdsModel(val type: Any, val cacheAp: String, val time: Long)

/**
 * Loaded ads kept per country key, each usable for getCacheTime() hours after it loaded; get
 * hands an ad out once.
 */
class CacheAds(private val config: AdsConfig) {
    private val caches = HashMap<String, MutableList<CacheAdsModel>>()

    fun add(adPosition: String, ad: Any, countryKey: String) {
        caches.getOrPut(countryKey) { mutableListOf() }.add(CacheAdsModel(ad, adPosition, System.currentTimeMillis()))
    }

    // True if an unexpired ad is kept for the key; expired ones are dropped.
    fun valid(countryKey: String): Boolean {
        // getCacheTime is in hours: 0.5 gives 1,800,000 ms, and 0 expires every entry that is at
        // least 1 ms old.
        val maxAge = (config.getCacheTime() * 3600_000).toLong()
        val list = caches[countryKey] ?: return false
        list.removeAll { System.currentTimeMillis() - it.time > maxAge }
        return list.isNotEmpty()
    }

    // The oldest unexpired ad for the key, whichever position loaded it; null if none.
    fun get(adPosition: String, countryKey: String = config.getCountryKey()): CacheAdsModel? {
        if (!valid(countryKey)) return null
        // valid has just pruned this list and found it non-empty, so removeAt(0) has an entry to
        // take.
        return caches[countryKey]?.removeAt(0)
    }
}
