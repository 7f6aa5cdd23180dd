/* Stand-in (stubs/) for the ad SDK that the app's ad code calls: a delegate that does nothing. */
package app.sdk;

public class DefaultSdkDelegate implements SdkDelegate {

    @Override
    public void didInitialize() {
    }
}
