/* Stand-in (stubs/) for the ad SDK that the app's ad code calls: the mediation adapter's banner callback. */
package app.sdk;

public interface BannerCallback {
}
