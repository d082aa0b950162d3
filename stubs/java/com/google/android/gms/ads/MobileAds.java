// Stand-in for the Google Mobile Ads SDK's MobileAds (not served here): keeps the process-wide
// request configuration.
package com.google.android.gms.ads;

public class MobileAds {

    private static RequestConfiguration requestConfiguration =
            new RequestConfiguration.Builder().build();

    private MobileAds() {
    }

    public static void setRequestConfiguration(RequestConfiguration configuration) {
        requestConfiguration = configuration;
    }

    public static RequestConfiguration getRequestConfiguration() {
        return requestConfiguration;
    }
}
