/* Stand-in (stubs/) for the ad SDK that the app's ad code calls: a request to the ad server. */
package app.ads;

import app.sdk.logging.Logger;
import app.sdk.network.ApiError;
import app.sdk.network.EventTracker;

import org.json.JSONObject;

public class ApiRequest {
    public final ApiCallback callback;
    public boolean background;

    public ApiRequest(String host, String path, EventTracker tracker, Logger logger, int priority,
                      ApiCallback callback) {
        this.callback = callback;
    }

    public interface ApiCallback {

        void onFailure(ApiRequest request, ApiError error);

        void onSuccess(ApiRequest request, JSONObject response);
    }
}
