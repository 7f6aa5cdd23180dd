/* Stand-in (stubs/) for the ad SDK that the app's ad code calls: whether the device is online. */
package app.ads;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import app.sdk.SdkSettings;

public class SessionState {

    public boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) SdkSettings.context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
