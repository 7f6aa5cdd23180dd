/* Stand-in (stubs/) for the ad SDK that the app's ad code calls: the SDK config. */
package app.sdk.network;

import org.json.JSONObject;

public class ConfigResponse {
    public final boolean accountDisabled;
    public final boolean userAgentEnabled;
    public final boolean trackingEnabled;
    /** Null when the JSON has no banner section. */
    public final BannerConfig banner;

    public ConfigResponse(JSONObject json) {
        accountDisabled = json.optBoolean("accountDisabled", false);
        userAgentEnabled = json.optBoolean("userAgentEnabled", true);
        trackingEnabled = json.optBoolean("trackingEnabled", false);
        JSONObject b = json.optJSONObject("banner");
        banner = b != null ? new BannerConfig(b) : null;
    }

    public static class BannerConfig {
        public final boolean enabled;
        public final double refreshTimeout;
        public final double cacheTimeout;

        public BannerConfig(JSONObject json) {
            enabled = json.optBoolean("enabled", true);
            refreshTimeout = json.optDouble("refreshTimeout", 30.0);
            cacheTimeout = json.optDouble("cacheTimeout", 30.0);
        }
    }
}
