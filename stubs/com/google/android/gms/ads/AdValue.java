// Stand-in for the Google Mobile Ads SDK: the stand-in's ads earn nothing, so the value is 0.
package com.google.android.gms.ads;

public class AdValue {
    public long getValueMicros() {
        return 0;
    }

    public String getCurrencyCode() {
        return "USD";
    }

    public int getPrecisionType() {
        return 0;
    }
}
