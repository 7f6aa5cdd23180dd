/* Stand-in (stubs/) for the ad service's custom-event adapter: b_2 passes a custom event's
   results to the mediation listener (a: clicked, b: failed, c: left the app, d: opened). */
package com.google.android.gms.ads.mediation.customevent;

import android.view.View;

import com.google.android.gms.ads.mediation.MediationBannerAdapter;
import com.google.android.gms.ads.mediation.MediationBannerListener;

public class CustomEventAdapter implements MediationBannerAdapter {
    /** The loaded banner view. */
    public View a;

    public static class b_2 implements d.f.b.c.a.b0.f0.b_2 {
        public final CustomEventAdapter a;
        public final MediationBannerListener b;

        public b_2(CustomEventAdapter a, MediationBannerListener b) {
            this.a = a;
            this.b = b;
        }

        public void a() {
            b.onAdClicked(a);
        }

        public void b(int errorCode) {
            b.onAdFailedToLoad(a, errorCode);
        }

        public void c() {
            b.onAdLeftApplication(a);
        }

        public void d() {
            b.onAdOpened(a);
        }
    }
}
