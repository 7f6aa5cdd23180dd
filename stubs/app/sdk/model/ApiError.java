/* Stand-in (stubs/) for the ad SDK that the app's ad code calls: an ad's error. */
package app.sdk.model;

public class ApiError {

    public static class Details {
    }
}
