// Stand-in for the Singular attribution SDK (a service): reports go nowhere.
package com.singular.sdk;

import android.content.Context;

public class Singular {
    public static void init(Context context, SingularConfig config) {
    }

    public static void adRevenue(SingularAdData data) {
    }

    public static void revenue(String currency, double amount, Object purchase) {
    }
}
