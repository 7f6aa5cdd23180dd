/* Stand-in (stubs/) for the ad SDK that the app's ad code calls: reports a failed load to its listener when the cache timeout passes. */
package app.ads;

import app.sdk.errors.AdError;

import java.lang.ref.WeakReference;

public class CacheExpiryTimer extends TimeoutTimer {
    public final WeakReference<AdLoadListener> listener;

    public CacheExpiryTimer(WeakReference<AdLoadListener> listener, double seconds) {
        super(seconds);
        this.listener = listener;
    }

    @Override
    public void run() {
        AdLoadListener l = listener.get();
        if (l != null) {
            // 1: nothing was cached before the timeout
            l.onRequestFailed(null, new AdError(1));
        }
    }
}
