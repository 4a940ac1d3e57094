/*
 * Shows a cached AdMob native ad inside the view_ad layout, binding headline, store or advertiser,
 * icon, media and call-to-action views to a NativeAdView. show() gets the position's config and
 * cached ad from SimpleAdUtils.INSTANCE. It then attaches a paid-event listener that forwards
 * revenue data, runs the caller's callback, picks whether the text views are clickable and calls
 * setNativeAd. The child views are looked up in onFinishInflate, so binding depends on that having
 * run first.
 */
package com.google.widget

import admobutil.R
import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.google.admob.SimpleAdUtils
import com.google.android.gms.ads.nativead.MediaView
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdView

class AdView : FrameLayout {
    /**
     * Unlike the other two constructors, this one does not call initView.
     */
    constructor(context: Context?) : super(context!!)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initView(context, attrs)
    }


    private lateinit var primaryView: TextView
    private lateinit var secondaryView: TextView
    private lateinit var iconView: ImageView
    private lateinit var callToActionView: TextView
    private var nativeAd: NativeAd? = null
    private var mEnabledClick = false
    private lateinit var mediaView: MediaView
    /**
     * Null until onFinishInflate finds it, and setNativeAd returns early while it is null.
     */
    var nativeAdView: NativeAdView? = null
        private set

    fun setStyles(style: AdViewStyle?) {
        applyStyles()
    }

    /**
     * Returns without showing anything when the position has no config entry or cached ad, or when
     * the cached type is null.
     */
    fun show(position: String, show: () -> Unit) {
        val adPositionBean =
            SimpleAdUtils.INSTANCE?.simpleConfig?.getAdPositionBean(position) ?: return
        val cacheAdsModel =
            SimpleAdUtils.INSTANCE?.localAdsCaches?.get(position) ?: return
        val nativeAd = cacheAdsModel.type as NativeAd? ?: return
        // Reports value in micros, currency, precision, the ad unit for the position's adsType,
        // the mediation adapter class (empty if absent) and cache data to admobRevenue.
        nativeAd.setOnPaidEventListener {
            val config = SimpleAdUtils.INSTANCE?.simpleConfig ?: return@setOnPaidEventListener
            config.admobRevenue(
                it.valueMicros, it.currencyCode, it.precisionType,
                config.getAdUnit(adPositionBean.adsType) ?: "",
                nativeAd.responseInfo?.mediationAdapterClassName ?: "",
                "native", position, cacheAdsModel.cacheAp, "yuansheng"
            )
        }
        // The callback runs before the view turns visible and before the ad is bound.
        show.invoke()
        // Must be set before setNativeAd, which applies mEnabledClick at its end; it falls back to
        // false when the config is gone.
        setEnabledClick(
            SimpleAdUtils.INSTANCE?.simpleConfig?.getProbability(adPositionBean.localClickProbability)
                ?: false
        )
        visibility = View.VISIBLE
        setNativeAd(nativeAd)
    }

    private fun applyStyles() {
        invalidate()
        requestLayout()
    }

    /**
     * True only for a store with no advertiser, for example a store name and an empty advertiser.
     */
    private fun adHasOnlyStore(ad: NativeAd): Boolean {
        val store = ad.store
        val advertiser = ad.advertiser
        return !TextUtils.isEmpty(store) && TextUtils.isEmpty(advertiser)
    }

    fun setNativeAd(nativeAd: NativeAd) {
        this.nativeAd = nativeAd
        var store = nativeAd.store
        var advertiser = nativeAd.advertiser
        val headline = nativeAd.headline
        val cta = nativeAd.callToAction
        val starRatingValue = nativeAd.starRating
        val nativeAdView = nativeAdView ?: return
        nativeAdView.callToActionView = callToActionView
        nativeAdView.headlineView = primaryView
        nativeAdView.mediaView = mediaView
        nativeAdView.iconView = iconView
        if (nativeAd.mediaContent == null) {
            mediaView.visibility = View.GONE
        } else {
            mediaView.visibility = View.VISIBLE
        }

        // The secondary line shows the store or the advertiser.
        secondaryView.visibility = View.VISIBLE
        // The advertiser branch copies the advertiser into store, so one variable feeds the text
        // set below.
        if (adHasOnlyStore(nativeAd)) {
            nativeAdView.storeView = secondaryView
        } else if (!TextUtils.isEmpty(advertiser)) {
            nativeAdView.advertiserView = secondaryView
            store = advertiser
        } else {
            store = ""
        }

        primaryView.text = headline
        callToActionView.text = cta

        // Hide the secondary view when the ad has a star rating.
        if (starRatingValue != null && starRatingValue > 0) {
            secondaryView.visibility = View.GONE
        } else {
            secondaryView.visibility = View.VISIBLE
        }
        secondaryView.text =
            store

        val icon = nativeAd.icon

        // With an icon the view shows its drawable; otherwise the next check hides it.
        icon?.let {
            iconView.visibility = View.VISIBLE
            iconView.setImageDrawable(it.drawable)
        }
        if (null == icon) {
            iconView.visibility = View.GONE
        }
        // Registers the ad only after all asset views are assigned.
        nativeAdView.setNativeAd(nativeAd)
        // Apply the click setting chosen in show().
        enableClick(mEnabledClick)

    }

    /**
     * Only clickability changes; the media view is left as it is.
     */
    fun enableClick(enabled: Boolean) {
        iconView.isClickable = enabled
        primaryView.isClickable = enabled
        secondaryView.isClickable = enabled
        callToActionView.isClickable = enabled
    }

    fun setEnabledClick(mEnabledClick: Boolean) {
        this.mEnabledClick = mEnabledClick
    }

    /**
     * Destroys the ad from the last setNativeAd; the field keeps its reference afterwards.
     */
    fun destroyNativeAd() {
        nativeAd?.destroy()
    }


    private fun initView(context: Context, attrs: AttributeSet?) {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // With this view as root, the layout's children attach directly to this FrameLayout.
        inflater.inflate(R.layout.view_ad, this)
    }

    /**
     * The lateinit views are assigned here, so show and setNativeAd must not run before inflation
     * finishes.
     */
    override fun onFinishInflate() {
        super.onFinishInflate()
        nativeAdView = findViewById(R.id.native_ad_view)
        primaryView = findViewById(R.id.primary)
        secondaryView = findViewById(R.id.secondary)
        callToActionView = findViewById(R.id.cta)
        iconView = findViewById(R.id.icon)
        mediaView = findViewById(R.id.media_view)

    }

}
