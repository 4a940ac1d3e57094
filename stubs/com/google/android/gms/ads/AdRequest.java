// Stand-in for the Google Mobile Ads SDK: an ad request carries nothing the stand-in reads.
package com.google.android.gms.ads;

public class AdRequest {
    public static class Builder {
        /**
         * Ignored here, while the SDK applies this timeout to its ad request.
         */
        public Builder setHttpTimeoutMillis(int millis) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
