/* Stand-in (stubs/) for the ad SDK that the app's ad code calls: an ad type's task; with no ad server its commands have nothing to load or show. */
package app.ads;

import android.content.SharedPreferences;
import android.os.Handler;
import android.util.Log;

import app.sdk.ActivityObserver;
import app.sdk.AdLoader;
import app.sdk.AdLocation;
import app.sdk.logging.Logger;
import app.sdk.network.ConfigResponse;
import app.sdk.network.EventTracker;
import app.sdk.util.AppInfo;
import app.sdk.util.SdkConfig;

import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Keeps only the executor of its arguments, and a command's run only logs its number and location.
 */
public class AdTask {
    public final ScheduledExecutorService executor;
    public AdLocation adLocation;

    public AdTask(Object spec, ScheduledExecutorService executor, EventDispatcher dispatcher,
                  AppInfo appInfo, RequestQueue requestQueue, SessionState sessionState,
                  EventTracker tracker, AtomicReference<ConfigResponse> configRef,
                  SharedPreferences prefs, SdkConfig configStore, Logger logger, Handler handler,
                  ActivityObserver activityObserver, UrlOpener urlOpener, AdLoader loader,
                  ImpressionTracker impressionTracker) {
        this.executor = executor;
    }

    public class AdTaskCommand implements Runnable {
        public final int command;
        public final String location;

        public AdTaskCommand(int command, String location, String message, Object extra) {
            this.command = command;
            this.location = location;
        }

        @Override
        public void run() {
            Log.i("AdTask", "command " + command + " for " + location);
        }
    }
}
