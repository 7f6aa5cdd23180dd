/* Stand-in (stubs/) for the ad SDK that the app's ad code calls: a named ad location and its listener. */
package app.sdk;

import app.ads.AdEventListener;

public class AdLocation {
    public final String location;
    public final AdEventListener listener;

    public AdLocation(String location, AdEventListener listener) {
        this.location = location;
        this.listener = listener;
    }

    public String getLocation() {
        return location;
    }
}
