/* Stand-in (stubs/) for the ad SDK that the app's ad code calls: counts impressions. */
package app.ads;

import app.sdk.util.AppInfo;

public class ImpressionTracker {

    public ImpressionTracker(AppInfo appInfo) {
    }
}
