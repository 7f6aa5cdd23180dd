/* Stand-in (stubs/) for the ad SDK that the app's ad code calls: the SDK's stored settings. */
package app.sdk.util;

public class SdkConfig {
}
