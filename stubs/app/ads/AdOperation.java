/* Stand-in (stubs/) for the ad SDK that the app's ad code calls: posts a location's errors to its listener. */
package app.ads;

import app.sdk.AdLocation;
import app.sdk.errors.AdError;
import app.sdk.errors.AdShowError;

public class AdOperation {
    public final AdLocation adLocation;

    public AdOperation(AdLocation adLocation, AdResult result) {
        this.adLocation = adLocation;
    }

    /** Kind 6 hands a cache error to onCached, kind 7 a show error to onShown. */
    public class AdSpecTask implements Runnable {
        public final int kind;
        public final String location;
        public final AdError error;

        public AdSpecTask(int kind, String location, String message, AdError error) {
            this.kind = kind;
            this.location = location;
            this.error = error;
        }

        @Override
        public void run() {
            if (kind == 6) {
                adLocation.listener.onCached(location, error);
            } else if (kind == 7) {
                adLocation.listener.onShown(location, (AdShowError) error);
            }
        }
    }
}
