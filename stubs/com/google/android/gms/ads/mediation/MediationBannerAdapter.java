/* Stand-in (stubs/) for the ad service's mediation banner adapter type. */
package com.google.android.gms.ads.mediation;

public interface MediationBannerAdapter {
}
