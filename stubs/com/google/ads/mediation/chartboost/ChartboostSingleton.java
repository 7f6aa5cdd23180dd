/* Stand-in (stubs/) for the Chartboost adapter's registry of banner delegates. */
package com.google.ads.mediation.chartboost;

public class ChartboostSingleton {

    /** Drops a banner delegate once its load result is reported; the stand-in keeps none. */
    public static void e(Object delegate) {
    }
}
