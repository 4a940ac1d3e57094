/*
 * Gathers what the ad code asks of the app: the config bean, position and unit lookups, chance and
 * daily-cap checks with the counts behind them, request settings, and hooks for events and ad
 * revenue.
 */
package com.google.admob;

import com.google.admob.model.AdsConfigBean;
import com.google.admob.model.AdsPositionModel;
import com.google.android.gms.ads.AdRequest;

/**
 * What SimpleAdUtils needs from the app: the ad config, its limits and where to report.
 */
public interface AdsConfig {
    // The key the ad caches are kept under.
    String getCountryKey();

    AdsConfigBean getAdConfigBean();

    void refreshAdConfigBean(AdsConfigBean bean);

    // Null for an unknown position.
    AdsPositionModel getAdPositionBean(String adPosition);

    // Null when there is no unit for the type.
    String getAdUnit(String adsType);

    boolean getProbability(double probability);

    boolean isLoadAd(double probability);

    /**
     * Counts one shown ad toward the daily cap that isLoadAd checks; updateLocalAdClick counts
     * clicks the same way.
     */
    void updateLocalAdShow();

    void updateLocalAdClick();

    AdRequest getAdRequest();

    void logEvent(String eventName, String... keyAndValues);

    // Hours a cached ad stays usable.
    double getCacheTime();

    // ms
    long getAdRequestTimeout();

    // ms in the background before the restart ad.
    int getOpenAdIntervalTime();

    /**
     * currentAp is the position showing the ad and cacheAp the one that loaded it; the two differ
     * when a cached ad is shown elsewhere.
     */
    void admobRevenue(long revenue, String currency, int precision, String adUnitId,
            String networkAdapter, String type, String currentAp, String cacheAp, String adsType);
}
