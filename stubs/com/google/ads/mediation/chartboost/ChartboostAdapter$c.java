/* Stand-in (stubs/) for the Chartboost adapter's banner callback. */
package com.google.ads.mediation.chartboost;

import app.sdk.BannerCallback;

public class ChartboostAdapter$c implements BannerCallback {
    public final ChartboostAdapter this$0;

    public ChartboostAdapter$c(ChartboostAdapter adapter) {
        this$0 = adapter;
    }
}
