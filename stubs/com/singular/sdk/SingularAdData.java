// Stand-in for the Singular attribution SDK (a service): ad revenue record (nothing kept).
package com.singular.sdk;

public class SingularAdData {
    public SingularAdData(String adPlatform, String currency, double revenue) {
    }

    public SingularAdData withAdUnitId(String adUnitId) {
        return this;
    }

    public SingularAdData withNetworkName(String networkName) {
        return this;
    }

    public SingularAdData withAdType(String adType) {
        return this;
    }
}
