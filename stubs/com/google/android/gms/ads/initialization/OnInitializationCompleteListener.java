// Stand-in for the Google Mobile Ads SDK: the initialize callback (never called by the stand-in).
package com.google.android.gms.ads.initialization;

public interface OnInitializationCompleteListener {
    void onInitializationComplete(Object initializationStatus);
}
