/*
 * Process-wide static settings with no locking. AdManager's constructor fills context, appId,
 * appSignature, userAgent and privacyStatus, and commands 1 and 2 overwrite trackingFlag and
 * autoCacheEnabled.
 */
package app.sdk;

import android.annotation.SuppressLint;
import android.content.Context;

import app.ads.AdConfig;

public class SdkSettings {

    public static String mediationName;
    public static String mediationVersion;
    public static String bundleName;

    public static SdkDelegate delegate;
    public static PrivacyTypes.PrivacyListener privacyListener;

    public static String storeUrl;
    public static String sdkVersion;

    public static boolean cacheEnabled = true;

    public static AdConfig adConfig;

    public static String appId;
    public static String appSignature;

    @SuppressLint ("StaticFieldLeak")
    public static Context context;

    public static boolean interstitialsEnabled = true;
    public static boolean rewardedEnabled = true;
    public static boolean bannersEnabled = true;
    public static boolean inPlayEnabled = true;
    public static boolean optOut;
    public static boolean trackingFlag = true;
    public static boolean debugEnabled = true;
    public static boolean autoCacheEnabled = true;

    /**
     * Stays in place until AdManager's constructor replaces it with the system or WebView user
     * agent, or with an empty string.
     */
    public static String userAgent = "Invalid user-agent value";
    
    public static PrivacyTypes.PrivacyStatus privacyStatus = 
    PrivacyTypes.PrivacyStatus.UNKNOWN;

}
