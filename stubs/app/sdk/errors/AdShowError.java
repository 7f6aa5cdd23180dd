/* Stand-in (stubs/) for the ad SDK that the app's ad code calls: a show error; showNow asks for the banner to be shown again. */
package app.sdk.errors;

public class AdShowError extends AdError {
    public final boolean showNow;

    public AdShowError(int code, boolean showNow) {
        super(code);
        this.showNow = showNow;
    }
}
