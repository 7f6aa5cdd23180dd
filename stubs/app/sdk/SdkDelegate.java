/* Stand-in (stubs/) for the ad SDK that the app's ad code calls: the host's delegate. */
package app.sdk;

public interface SdkDelegate {

    void didInitialize();
}
