/* Stand-in (stubs/) for the ad SDK that the app's ad code calls: builds the SDK config from JSON; an empty object carries no config. */
package app.sdk;

import app.sdk.network.ConfigResponse;

import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;

public class ConfigParser {
    public static boolean ready = false;

    /** Sets the reference and returns true when the JSON holds a config. */
    public static boolean parse(AtomicReference<ConfigResponse> configRef, JSONObject json) {
        if (json == null || json.length() == 0) {
            return false;
        }
        configRef.set(new ConfigResponse(json));
        ready = true;
        return true;
    }

    public static boolean isReady() {
        return ready;
    }
}
