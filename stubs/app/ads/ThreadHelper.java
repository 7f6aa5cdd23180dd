/* Stand-in (stubs/) for the ad SDK that the app's ad code calls: the SDK's main-thread handler. */
package app.ads;

import android.os.Handler;

public class ThreadHelper {
    public static ThreadHelper instance;

    public final Handler handler;

    public ThreadHelper(Handler handler) {
        this.handler = handler;
    }
}
