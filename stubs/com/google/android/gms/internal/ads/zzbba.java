/* Stand-in (stubs/) for the ad service's internal logger. */
package com.google.android.gms.internal.ads;

import android.util.Log;

public class zzbba {

    public static void zzee(String message) {
        Log.d("Ads", message);
    }
}
