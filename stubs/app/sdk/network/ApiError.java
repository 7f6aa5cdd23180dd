/* Stand-in (stubs/) for the ad SDK that the app's ad code calls: a failed request. */
package app.sdk.network;

public class ApiError {
}
