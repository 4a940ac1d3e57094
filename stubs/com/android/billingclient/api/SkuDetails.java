// Stand-in for the Play Billing library (a store): the legacy product record.
package com.android.billingclient.api;

public class SkuDetails {
    private final String sku;
    private final String price;
    private final String originalPrice;
    private final long priceAmountMicros;

    SkuDetails(String sku, String price, String originalPrice, long priceAmountMicros) {
        this.sku = sku;
        this.price = price;
        this.originalPrice = originalPrice;
        this.priceAmountMicros = priceAmountMicros;
    }

    public String getSku() {
        return sku;
    }

    public String getPrice() {
        return price;
    }

    public String getOriginalPrice() {
        return originalPrice;
    }

    public long getPriceAmountMicros() {
        return priceAmountMicros;
    }

    public String getPriceCurrencyCode() {
        // Always USD in this stub, whereas the library returns the currency of the sku's price.
        return "USD";
    }
}
