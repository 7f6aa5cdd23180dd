/* Stand-in (stubs/) for the Chartboost adapter's registry of banner delegates. */
package com.google.ads.mediation.chartboost;

import java.util.HashSet;
import java.util.Set;

public class ChartboostSingleton {
    public static final Set<Object> delegates = new HashSet<>();

    /** Drops a banner delegate once its load result is reported. */
    public static void e(Object delegate) {
        delegates.remove(delegate);
    }
}
