/* Stand-in (stubs/) for the ad service's custom-event banner type. */
package com.google.android.gms.ads.mediation.customevent;

import android.content.Context;
import android.os.Bundle;

import d.f.b.c.a.b0.f0.b_2;
import d.f.b.c.a.b0.f_2;
import d.f.b.c.a.e_2;

public interface CustomEventBanner {

    void requestBannerAd(Context context, b_2 listener, String serverParameter, e_2 size, f_2 request,
                         Bundle customEventExtras);

    void onDestroy();

    void onPause();

    void onResume();
}
