/* Stand-in (stubs/) for the ad SDK that the app's ad code calls: the host app's details. */
package app.sdk.util;

import android.content.Context;

import app.ads.ThreadHelper;
import app.sdk.network.ConfigResponse;

import java.util.concurrent.atomic.AtomicReference;

public class AppInfo {

    public AppInfo(ThreadHelper threadHelper, Context context, AtomicReference<ConfigResponse> configRef) {
    }
}
