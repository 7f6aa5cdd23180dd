/* Stand-in (stubs/) for the ad SDK that the app's ad code calls: the banner tasks by location. */
package app.sdk;

import app.sdk.banner.BannerController;

import java.util.HashMap;
import java.util.Map;

public class AdTaskRegistry {
    public final Map<String, BannerController> tasks = new HashMap<>();
}
