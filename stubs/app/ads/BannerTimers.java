/* Stand-in (stubs/) for the ad SDK that the app's ad code calls: a banner's refresh and cache timers; stop and reset cancel and clear them. */
package app.ads;

import app.sdk.network.ConfigResponse;

import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicReference;

public class BannerTimers {
    public final AtomicReference<ConfigResponse> configRef;
    public WeakReference<AdVisibilityListener> visibilityListener;
    public WeakReference<AdLoadListener> loadListener;
    public RefreshTimer refreshTimer;
    public CacheExpiryTimer cacheTimer;
    public boolean timersEnabled = true;

    public BannerTimers(AtomicReference<ConfigResponse> configRef) {
        this.configRef = configRef;
    }

    public ConfigResponse.BannerConfig bannerConfig() {
        ConfigResponse config = configRef.get();
        return config != null ? config.banner : null;
    }

    public void stop() {
        if (refreshTimer != null) {
            refreshTimer.cancel();
            refreshTimer = null;
        }
    }

    public void reset() {
        if (cacheTimer != null) {
            cacheTimer.cancel();
            cacheTimer = null;
        }
    }
}
