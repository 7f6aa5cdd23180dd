/* Stand-in (stubs/) for the ad SDK that the app's ad code calls: loads ads; there is no ad server. */
package app.sdk;

import android.os.Handler;

import app.ads.EventDispatcher;
import app.ads.HandlerWrapper;
import app.sdk.network.ConfigResponse;

import java.util.concurrent.atomic.AtomicReference;

public class AdLoader {

    public AdLoader(HandlerWrapper wrapper, EventDispatcher dispatcher,
                    AtomicReference<ConfigResponse> configRef, Handler handler) {
    }
}
