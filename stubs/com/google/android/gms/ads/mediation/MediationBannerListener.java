/* Stand-in (stubs/) for the ad service's mediation banner listener. */
package com.google.android.gms.ads.mediation;

public interface MediationBannerListener {

    void onAdLoaded(MediationBannerAdapter adapter);

    void onAdFailedToLoad(MediationBannerAdapter adapter, int errorCode);

    void onAdClicked(MediationBannerAdapter adapter);

    void onAdOpened(MediationBannerAdapter adapter);

    void onAdLeftApplication(MediationBannerAdapter adapter);
}
