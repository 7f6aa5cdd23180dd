/* Stand-in (stubs/) for the ad SDK that the app's ad code calls: JSON helpers. */
package app.sdk.util;

import org.json.JSONObject;

public class JsonUtils {

    public static JSONObject getObject(JSONObject json, String key) {
        return json != null ? json.optJSONObject(key) : null;
    }
}
