// Stand-in for the Google Mobile Ads SDK: the native ad container, usable in an XML layout.
package com.google.android.gms.ads.nativead;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class NativeAdView extends FrameLayout {
    public View callToActionView;
    public View headlineView;
    public View storeView;
    public View advertiserView;
    public View iconView;
    public MediaView mediaView;

    public NativeAdView(Context context) {
        super(context);
    }

    public NativeAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNativeAd(NativeAd ad) {
        for (View view : new View[]{callToActionView, headlineView, storeView, advertiserView, iconView, mediaView}) {
            if (view != null) view.setOnClickListener(v -> ad.recordClick());
        }
        // Counted at once on binding here, while the SDK records an impression only once the ad is
        // on screen.
        ad.recordImpression();
    }
}
