/* Stand-in (stubs/) for the ad SDK that the app's ad code calls: starts and ends the ad session. */
package app.ads;

import app.sdk.logging.Logger;
import app.sdk.network.ConfigResponse;
import app.sdk.network.EventTracker;
import app.sdk.util.AppInfo;

import java.util.concurrent.atomic.AtomicReference;

public class SessionController {
    public boolean sessionActive;

    public SessionController(EventDispatcher dispatcher, AppInfo appInfo, RequestQueue requestQueue,
                             EventTracker tracker, Logger logger,
                             AtomicReference<ConfigResponse> configRef) {
    }

    public void startSession() {
        sessionActive = true;
    }

    public void endSession() {
        sessionActive = false;
    }
}
