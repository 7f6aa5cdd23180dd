/* Stand-in (stubs/) for the ad SDK that the app's ad code calls: a type that SdkSettings holds. */
package app.ads;

public class AdConfig {
}
