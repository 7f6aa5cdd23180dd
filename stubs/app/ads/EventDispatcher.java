/* Stand-in (stubs/) for the ad SDK that the app's ad code calls: sends tracking events; there is no ad server to send them to. */
package app.ads;

import android.util.Log;

import app.sdk.logging.Logger;
import app.sdk.network.ConfigResponse;
import app.sdk.util.AppInfo;
import app.sdk.util.SdkConfig;

import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.atomic.AtomicReference;

public class EventDispatcher {

    public EventDispatcher(ScheduledExecutorService executor, AppInfo appInfo, RequestQueue requestQueue,
                           SessionState sessionState, AtomicReference<ConfigResponse> configRef,
                           SdkConfig configStore, Logger logger) {
    }

    public void flush() {
        Log.i("EventDispatcher", "flush");
    }
}
