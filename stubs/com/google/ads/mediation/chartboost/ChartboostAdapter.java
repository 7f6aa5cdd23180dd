/* Stand-in (stubs/) for the Chartboost mediation adapter: the state that its banner callback reads. */
package com.google.ads.mediation.chartboost;

import com.google.android.gms.ads.mediation.MediationBannerAdapter;
import com.google.android.gms.ads.mediation.MediationBannerListener;

import app.sdk.banner.BannerAdView2;

import java.util.concurrent.atomic.AtomicBoolean;

public class ChartboostAdapter implements MediationBannerAdapter {
    public final AtomicBoolean onAdCachedCalled = new AtomicBoolean(false);
    public MediationBannerListener mMediationBannerListener;
    public Object mChartboostBannerDelegate;
    public Banner mChartboostBanner;

    public static class Banner {
        public BannerAdView2 bannerView;
    }
}
