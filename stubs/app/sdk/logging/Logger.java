/* Stand-in (stubs/) for the ad SDK that the app's ad code calls: logs the SDK's events to the Android log. */
package app.sdk.logging;

import android.util.Log;

import app.sdk.network.ConfigResponse;

import java.util.concurrent.atomic.AtomicReference;

public class Logger {
    public final AtomicReference<ConfigResponse> configRef;

    public Logger(AtomicReference<ConfigResponse> configRef) {
        this.configRef = configRef;
    }

    public void logEvent(String event) {
        Log.i("Logger", event);
    }

    public static void log(Class<?> source, String where, Exception e) {
        Log.w(source.getSimpleName(), where, e);
    }

    public static void error(Class<?> source, String where, Exception e) {
        Log.e(source.getSimpleName(), where, e);
    }
}
