/*
 * Wraps the Play Billing client for subscriptions and keeps a local "subscribed" flag in step with
 * a backend. init connects the client and, once it is ready, queries the subscription products;
 * the UI then passes a chosen product to subscribe, which records its price and launches the
 * purchase flow. Finished purchases reach the update listener, which sends each purchase token to
 * the server through serverSubscribe and reports the revenue; queryPurchasesStatus sends already
 * owned subscriptions the same way. The server's answer sets isSubscribe, which is saved to shared
 * preferences and posted to eventSubscribe for observers.
 */
package com.lanmetor.androidsimplevpn.app.util

import android.app.Activity
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.MutableLiveData
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClient.BillingResponseCode
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryPurchasesParams
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import com.github.shadowsocks.Core
import com.github.shadowsocks.utils.SimpleSpUtils
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.singular.sdk.Singular
import io.ktor.client.request.headers
import io.ktor.client.request.parameter
import io.ktor.client.request.post
import io.ktor.client.statement.bodyAsText
import io.ktor.http.ContentType
import io.ktor.http.contentType
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.json.JSONObject

object BillingUtil {

    /**
     * Read from preferences once, when the object is first used, so the state survives restarts;
     * the setter writes through to the same key so memory and storage agree.
     */
    var isSubscribe = SimpleSpUtils.getBoolean(Core.app, "isSubscribeSimple", false)
        set(value) {
            field = value
            SimpleSpUtils.putBoolean(Core.app, "isSubscribeSimple", value)
        }
    /**
     * Carries each new subscribed state to observers; it is always updated with postValue because
     * the updates come from IO coroutines and billing callbacks, not the main thread.
     */
    var eventSubscribe = MutableLiveData<Boolean>()

    // Also called as isSubscribe(); the JVM name keeps it apart from the property getter.
    @JvmName("isSubscribeNow")
    fun isSubscribe() = isSubscribe

    /**
     * Price of the product whose flow was last launched, in whole currency units, set by subscribe
     * and read by the purchase listener for the revenue report; for example 4990000 micros becomes
     * 4.99.
     */
    private var price = 0.0
    private var priceCurrencyCode: String? = null

    /**
     * Called by the billing client when a purchase flow ends; an error code or an empty list, as
     * when the user cancels, does nothing. Each purchase is checked by the server with three
     * retries, and the stored price is then cleared.
     */
    private val purchasesUpdatedListener = PurchasesUpdatedListener { billingResult, list ->
        if (billingResult.responseCode == BillingResponseCode.OK && !list.isNullOrEmpty()) {
            list.forEach {
                serverSubscribe(it, 3)
                Singular.revenue(priceCurrencyCode, price, it)
                priceCurrencyCode = null
                price = 0.0
            }
        }
    }

    /**
     * Built when the object is first touched; it cannot query or buy until init has connected it
     * and isReady turns true.
     */
    val billingClient = BillingClient.newBuilder(Core.app)
        .setListener(purchasesUpdatedListener)
        .enablePendingPurchases()
        .build()

    /**
     * Sends the purchase token to the backend and applies its is_vip answer. repeat counts the
     * retries left: on a non-200 status it waits one second and calls itself with repeat - 1, so a
     * start value of 3 allows up to four requests. Each call launches its own coroutine and
     * returns at once; exceptions such as network errors go to the handler, which only reports
     * them and does not retry.
     */
    fun serverSubscribe(purchase: Purchase, repeat: Int) {
        GlobalScope.launch(
            Dispatchers.IO + object : AbstractCoroutineContextElement(
                CoroutineExceptionHandler
            ), CoroutineExceptionHandler {
                override fun handleException(context: CoroutineContext, exception: Throwable) {
                    SimpleReportEventUtil.getInstance()
                        .function_report_event("function_subscription", false, "error message" + exception.message)
                }
            }) {
            FirebaseCrashlytics.getInstance().log("subscription")
            val httpResponse =
                HttpUtil.client.post("https://billing.service.example/api/v1/subscription/gp") {
                    headers {
                        appendAll(AppUtils.getHeaderStringValues())
                    }
                    parameter("subscription_id", "simplevpn_1m_1")
                    parameter("purchase_token", purchase.purchaseToken)
                    contentType(ContentType.Application.FormUrlEncoded)
                }
            if (httpResponse.status.value == 200) {
                //success
                val message = httpResponse.bodyAsText()
                // The body holds a data field that is itself a JSON object string; its is_vip flag
                // becomes the new state, and a missing flag reads as false.
                val data = JSONObject(message).optString("data")
                if (data != null) {
                    JSONObject(data).optBoolean("is_vip").apply {
                        isSubscribe = this
                        eventSubscribe.postValue(isSubscribe)
                    }
                    SimpleReportEventUtil.getInstance()
                            .function_report_event("function_subscription", true, null)
                } else {
                    SimpleReportEventUtil.getInstance()
                            .function_report_event("function_subscription", false, "no data")

                }
            } else {
                if (repeat > 0) {
                    delay(1000)
                    serverSubscribe(purchase, repeat - 1)
                    // Returning here means only the final attempt reports the failure and
                    // acknowledges, not every failed one.
                    return@launch
                }
                SimpleReportEventUtil.getInstance()
                        .function_report_event("function_subscription", false, "status no 200")

                // After all retries fail, the purchase is acknowledged with the store, and a
                // successful acknowledgement marks the user as subscribed.
                acknowledgedPurchase(purchase)
            }
        }

    }

    /**
     * Must run before any query or purchase. On successful setup it queries the products with no
     * callbacks, so that result is not used here.
     */
    fun init() {
        billingClient.startConnection(object : BillingClientStateListener {
            // 谷歌服务连接状态回调
            override fun onBillingSetupFinished(billingResult: BillingResult) {
                if (billingResult.responseCode == BillingResponseCode.OK) {
                    querySubsProducts()
                }
            }

            // 失败重联
            override fun onBillingServiceDisconnected() {
                // 重试机制
                Handler(Looper.getMainLooper()).postDelayed({
                    // Checking the state keeps a reconnect that is already under way from being
                    // started twice; while disconnected it retries once a second.
                    if (billingClient.connectionState == BillingClient.ConnectionState.DISCONNECTED) {
                        billingClient.startConnection(this)
                    }
                }, 1000)
            }
        })
    }

    /**
     * Sends every subscription the store lists for this account through serverSubscribe again; an
     * error or an empty list does nothing.
     */
    fun queryPurchasesStatus() {
        val purchasesResult = billingClient.queryPurchasesAsync(
            QueryPurchasesParams.newBuilder()
                .setProductType(BillingClient.ProductType.SUBS)
                .build()
        ) { result, purchases ->
            if (result.responseCode == BillingResponseCode.OK && purchases.isNotEmpty()) {
                purchases.forEach {
                    serverSubscribe(it, 3)
                }
            }
        }
    }

    /**
     * Does nothing until the client is ready. On OK the product list goes to skuProductCallback;
     * on FEATURE_NOT_SUPPORTED or an empty list it falls back to the older SKU query and hands
     * that result, possibly null, to skuDetailCallback. Any other error calls neither callback.
     */
    fun querySubsProducts(
         skuProductCallback: ((List<ProductDetails>) -> Unit)? = null,
        skuDetailCallback: ((List<SkuDetails>?) -> Unit)? = null
    ) {
        if (billingClient.isReady) {
            val skuDetailsParams = QueryProductDetailsParams.newBuilder()
                .setProductList(
                    arrayListOf(
                        QueryProductDetailsParams.Product.newBuilder()
                            .setProductId("simple_vpn_year")
                            .setProductType(BillingClient.ProductType.SUBS)
                            .build(),
                        QueryProductDetailsParams.Product.newBuilder()
                            .setProductId("simplevpn_1m_1")
                            .setProductType(BillingClient.ProductType.SUBS)
                            .build()
                    )
                ).build()
            billingClient.queryProductDetailsAsync(skuDetailsParams) { result, productDetailsList ->
                if (result.responseCode == BillingResponseCode.OK) {
                    skuProductCallback?.invoke(productDetailsList)
                } else if (result.responseCode == BillingResponseCode.FEATURE_NOT_SUPPORTED || productDetailsList.isEmpty()) {
                    // Fall back to the legacy SKU details query
                    val list = arrayListOf<String>("simple_vpn_year", "simplevpn_1m_1")
                    val skuDetailParams =
                        SkuDetailsParams.newBuilder().setType(BillingClient.SkuType.SUBS)
                            .setSkusList(list).build()
                    billingClient.querySkuDetailsAsync(skuDetailParams) { _, skuDetailsList ->
                        skuDetailCallback?.invoke(skuDetailsList)
                    }


                }
            }
        }
    }

    /**
     * For a subscription with offers, the second pricing phase of the first offer is taken as the
     * old price, such as the full price after an intro phase; this expects at least two phases.
     * Other products give an empty string.
     */
    fun getOldPrice(productDetail: ProductDetails): String {
        val oldPrice = if (productDetail.productType == BillingClient.ProductType.SUBS
            && productDetail.subscriptionOfferDetails != null
        ) {
            productDetail.subscriptionOfferDetails!![0].pricingPhases.pricingPhaseList[1].formattedPrice
        } else {
            ""
        }
        return oldPrice
    }

    fun getNowPrice(productDetail: SkuDetails): String {
        return productDetail.price
    }

    fun getOldPrice(productDetail: SkuDetails): String {
        return productDetail.originalPrice
    }

    /**
     * Uses the first pricing phase of the offer picked by getNowSubscriptionOfferDetails, the same
     * offer subscribe buys, so the shown price matches the charged one.
     */
    fun getNowPrice(productDetail: ProductDetails): String {
        val nowPrice = if (productDetail.productType == BillingClient.ProductType.SUBS
            && productDetail.subscriptionOfferDetails != null
        ) {
            getNowSubscriptionOfferDetails(productDetail).pricingPhases.pricingPhaseList[0].formattedPrice
        } else {
            ""
        }
        return nowPrice
    }

    /**
     * Returns the offer whose id is "monthly-card-discount" if one exists, else the first offer.
     * The caller must make sure the offer list is non-null and non-empty.
     */
    fun getNowSubscriptionOfferDetails(productDetail: ProductDetails): ProductDetails.SubscriptionOfferDetails {
        productDetail.subscriptionOfferDetails?.let {
            it.forEach {
                if ("monthly-card-discount".equals(it.offerId)) {
                    return it
                }
            }
        }
        return productDetail.subscriptionOfferDetails!![0]
    }

    /**
     * Does nothing if the client is not ready. Only a subscription with offers gets an offer
     * token, taken from the same offer the price functions use; other products are sent with their
     * details alone.
     */
    fun subscribe(productDetailInfo: ProductDetails, activity: Activity) {
        if (billingClient.isReady) {
            val productDetailsParamsList = mutableListOf<BillingFlowParams.ProductDetailsParams>()
            if (BillingClient.ProductType.SUBS == productDetailInfo.productType) {
                val subscriptionOfferDetails = productDetailInfo.subscriptionOfferDetails
                if (!subscriptionOfferDetails.isNullOrEmpty()) {
                    productDetailsParamsList.add(
                        BillingFlowParams.ProductDetailsParams.newBuilder()
                            .setProductDetails(productDetailInfo)
                            .setOfferToken(
                                getNowSubscriptionOfferDetails(productDetailInfo).offerToken
                            )
                            .build()
                    )

                    val pricingPhase =
                        getNowSubscriptionOfferDetails(productDetailInfo).pricingPhases
                            .pricingPhaseList[0]
                    if (pricingPhase != null) {
                        priceCurrencyCode = pricingPhase.priceCurrencyCode
                        // Micros to whole units, kept for the revenue report when the purchase
                        // comes back.
                        price = pricingPhase.priceAmountMicros / 1000000.0
                    }

                } else {
                    productDetailsParamsList.add(
                        BillingFlowParams.ProductDetailsParams.newBuilder()
                            .setProductDetails(productDetailInfo)
                            .build()
                    )
                }
            } else {
                productDetailsParamsList.add(
                    BillingFlowParams.ProductDetailsParams.newBuilder()
                        .setProductDetails(productDetailInfo)
                        .build()
                )
            }
            val billingFlowParams = BillingFlowParams.newBuilder()
                .setProductDetailsParamsList(
                    productDetailsParamsList
                ).build()
            billingClient.launchBillingFlow(activity, billingFlowParams)
        }
    }

    /**
     * Older SKU path: it stores the price the same way and launches the flow with the SKU details.
     */
    fun subscribe(productDetailInfo: SkuDetails, activity: Activity) {
        if (billingClient.isReady) {
            priceCurrencyCode = productDetailInfo.priceCurrencyCode
            price = productDetailInfo.priceAmountMicros / 1000000.0
            val params = BillingFlowParams.newBuilder().setSkuDetails(productDetailInfo).build()
            billingClient.launchBillingFlow(activity, params)
        }
    }

    fun acknowledgedPurchase(purchase: Purchase) {
        // Only a finished purchase that is not yet acknowledged is sent; pending or already
        // acknowledged ones are skipped, as is every purchase while the client is not ready.
        if (billingClient.isReady && !purchase.isAcknowledged && Purchase.PurchaseState.PURCHASED == purchase.purchaseState) {
            val acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder()
                .setPurchaseToken(purchase.purchaseToken)
                .build()
            billingClient.acknowledgePurchase(acknowledgePurchaseParams) { billingResult ->
                if (billingResult.responseCode == BillingResponseCode.OK) {
                    //成功
                    isSubscribe = true
                    eventSubscribe.postValue(isSubscribe)
                }
            }
        }
    }

}
