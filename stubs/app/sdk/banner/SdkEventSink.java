/* Stand-in (stubs/) for the ad SDK that the app's ad code calls: the banner's layout helper. */
package app.sdk.banner;

public class SdkEventSink {
}
