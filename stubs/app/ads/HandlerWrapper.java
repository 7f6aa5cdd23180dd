/* Stand-in (stubs/) for the ad SDK that the app's ad code calls: wraps the main handler. */
package app.ads;

import android.os.Handler;

public class HandlerWrapper {

    public HandlerWrapper(Handler handler) {
    }
}
