/* Stand-in (stubs/) for the ad SDK that the app's ad code calls: watches the host's activities. */
package app.sdk;

import android.os.Handler;

import app.sdk.logging.Logger;

public class ActivityObserver {

    public ActivityObserver(AdManager manager, Logger logger, Handler handler, AdLoader loader) {
    }
}
