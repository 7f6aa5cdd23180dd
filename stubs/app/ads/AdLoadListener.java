/* Stand-in (stubs/) for the ad SDK that the app's ad code calls: what the cache expiry timer calls. */
package app.ads;

import app.sdk.errors.AdError;

public interface AdLoadListener {

    void onRequestFailed(String location, AdError error);
}
