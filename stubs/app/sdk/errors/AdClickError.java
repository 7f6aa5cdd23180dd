/* Stand-in (stubs/) for the ad SDK that the app's ad code calls: a click error. */
package app.sdk.errors;

public class AdClickError {
}
