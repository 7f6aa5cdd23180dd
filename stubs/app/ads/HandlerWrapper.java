/* Stand-in (stubs/) for the ad SDK that the app's ad code calls: wraps the main handler. */
package app.ads;

import android.os.Handler;

public class HandlerWrapper {
    public final Handler handler;

    public HandlerWrapper(Handler handler) {
        this.handler = handler;
    }
}
