/* Stand-in (stubs/) for the ad SDK that the app's ad code calls: what the refresh timer calls. */
package app.ads;

public interface AdVisibilityListener {

    void onVisible();
}
