/* Stand-in (stubs/) for the ad SDK that the app's ad code calls: the device's details. */
package app.sdk.util;

import android.content.Context;

public class DeviceInfo {

    public DeviceInfo(Context context) {
    }
}
