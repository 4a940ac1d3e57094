// Stand-in for the Play Billing library (a store): connects at once, answers product queries from
// a small catalog, ends every purchase flow unpaid (USER_CANCELED, no purchases) and lists only
// purchases a test added with addTestPurchase. Results are posted on the main looper.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class BillingClient {
    private static final List<Purchase> testPurchases = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final PurchasesUpdatedListener listener;
    private int connectionState = ConnectionState.DISCONNECTED;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public static synchronized void addTestPurchase(Purchase purchase) {
        testPurchases.add(purchase);
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public interface BillingResponseCode {
        int FEATURE_NOT_SUPPORTED = -2;
        int OK = 0;
        int USER_CANCELED = 1;
    }

    public interface ConnectionState {
        int DISCONNECTED = 0;
        int CONNECTED = 2;
    }

    public interface ProductType {
        String SUBS = "subs";
    }

    public interface SkuType {
        String SUBS = "subs";
    }

    public static class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    /**
     * Reports OK at once without any service, so onBillingServiceDisconnected is never called
     * here; Play Billing first binds to the store app.
     */
    public void startConnection(BillingClientStateListener stateListener) {
        connectionState = ConnectionState.CONNECTED;
        handler.post(() -> stateListener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK)));
    }

    public int getConnectionState() {
        return connectionState;
    }

    public boolean isReady() {
        return connectionState == ConnectionState.CONNECTED;
    }

    /**
     * Answers only two product ids, with fixed prices, and silently leaves out any others, where
     * Play Billing asks the store.
     */
    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener responseListener) {
        List<ProductDetails> details = new ArrayList<>();
        for (QueryProductDetailsParams.Product product : params.productList) {
            if (product.productId.equals("simple_vpn_year")) {
                details.add(new ProductDetails("simple_vpn_year", product.productType, Arrays.asList(
                        new ProductDetails.SubscriptionOfferDetails(null, "year-base",
                                new ProductDetails.PricingPhase("$49.99", 49_990_000L)))));
            } else if (product.productId.equals("simplevpn_1m_1")) {
                details.add(new ProductDetails("simplevpn_1m_1", product.productType, Arrays.asList(
                        new ProductDetails.SubscriptionOfferDetails("monthly-card-discount", "monthly-card-discount-token",
                                new ProductDetails.PricingPhase("$4.99", 4_990_000L),
                                new ProductDetails.PricingPhase("$9.99", 9_990_000L)))));
            }
        }
        handler.post(() -> responseListener.onProductDetailsResponse(new BillingResult(BillingResponseCode.OK), details));
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener responseListener) {
        List<SkuDetails> details = new ArrayList<>();
        for (String sku : params.skusList) {
            if (sku.equals("simple_vpn_year")) details.add(new SkuDetails(sku, "$49.99", "$49.99", 49_990_000L));
            else if (sku.equals("simplevpn_1m_1")) details.add(new SkuDetails(sku, "$4.99", "$9.99", 4_990_000L));
        }
        handler.post(() -> responseListener.onSkuDetailsResponse(new BillingResult(BillingResponseCode.OK), details));
    }

    /**
     * Shows no purchase screen and always reports USER_CANCELED with null purchases, where Play
     * Billing lets the user pay.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        handler.post(() -> listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.USER_CANCELED), null));
        return new BillingResult(BillingResponseCode.OK);
    }

    /**
     * Returns only purchases added with addTestPurchase, whatever the params ask for.
     */
    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener responseListener) {
        List<Purchase> purchases;
        synchronized (BillingClient.class) {
            purchases = new ArrayList<>(testPurchases);
        }
        handler.post(() -> responseListener.onQueryPurchasesResponse(new BillingResult(BillingResponseCode.OK), purchases));
    }

    /**
     * Always reports OK without reading the token.
     */
    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener responseListener) {
        handler.post(() -> responseListener.onAcknowledgePurchaseResponse(new BillingResult(BillingResponseCode.OK)));
    }
}
