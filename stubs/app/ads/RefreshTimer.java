/* Stand-in (stubs/) for the ad SDK that the app's ad code calls: calls its listener's onVisible after the refresh timeout. */
package app.ads;

import java.lang.ref.WeakReference;

public class RefreshTimer extends TimeoutTimer {
    public final WeakReference<AdVisibilityListener> listener;

    public RefreshTimer(WeakReference<AdVisibilityListener> listener, double seconds) {
        super(seconds);
        this.listener = listener;
    }

    @Override
    public void run() {
        AdVisibilityListener l = listener.get();
        if (l != null) {
            l.onVisible();
        }
    }
}
