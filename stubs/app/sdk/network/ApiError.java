/* Stand-in (stubs/) for the ad SDK that the app's ad code calls: a failed request. */
package app.sdk.network;

public class ApiError {
    public final String message;

    public ApiError(String message) {
        this.message = message;
    }
}
