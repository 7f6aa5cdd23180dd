/* Stand-in (stubs/) for the ad SDK that the app's ad code calls: tracks the SDK's events. */
package app.sdk.network;

import android.content.Context;
import android.content.SharedPreferences;

import app.ads.SessionState;
import app.sdk.util.DeviceInfo;
import app.sdk.util.SdkConfig;

import java.util.concurrent.atomic.AtomicReference;

public class EventTracker {

    public EventTracker(Context context, String appId, DeviceInfo deviceInfo, SessionState sessionState,
                        AtomicReference<ConfigResponse> configRef, SharedPreferences prefs,
                        SdkConfig configStore) {
    }
}
