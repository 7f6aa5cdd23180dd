/* Stand-in (stubs/) for the ad SDK that the app's ad code calls: runs fire() on the main thread once its timeout has passed. */
package app.ads;

import android.os.Handler;
import android.os.Looper;

public abstract class TimeoutTimer implements Runnable {
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final long delayMs;

    public TimeoutTimer(double seconds) {
        this.delayMs = (long) (seconds * 1000);
    }

    public void start() {
        handler.postDelayed(this, delayMs);
    }

    public void cancel() {
        handler.removeCallbacks(this);
    }
}
