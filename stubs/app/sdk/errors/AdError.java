/* Stand-in (stubs/) for the ad SDK that the app's ad code calls: an ad error code. */
package app.sdk.errors;

public class AdError {
    public final int code;

    public AdError(int code) {
        this.code = code;
    }

    @Override
    public String toString() {
        return "AdError " + code;
    }
}
