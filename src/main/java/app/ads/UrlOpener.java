package app.ads;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Handler;

import app.sdk.SdkDelegate;
import app.sdk.SdkSettings;
import app.sdk.model.AdResponse;
import app.sdk.model.ApiError;
import app.sdk.logging.Logger;

import java.util.List;
import java.util.concurrent.Executor;

/**
 * Opens ad click URLs in the external browser or Play Store.
 * Falls back to http://market.android.com/ for market:// links if the intent fails.
 */
public class UrlOpener {

    public final Executor executor;
    public final RequestQueue resultHandler;
    public final SessionState deepLinker;
    public final Handler mainHandler;

    public UrlOpener(Executor executor,
                     RequestQueue resultHandler,
                     SessionState deepLinker,
                     Handler mainHandler) {
        this.executor = executor;
        this.resultHandler = resultHandler;
        this.deepLinker = deepLinker;
        this.mainHandler = mainHandler;
    }

    /**
     * Always clears pending, and sets state 4 for tracked ads. On success it enqueues the ad's own
     * request if there is one, else the listener, and never both. A null ad is allowed.
     */
    public void handleResult(AdResponse ad, boolean success, String finalUrl, ApiError.Details error, ApiRequest listener) {
        if (ad != null) {
            ad.pending = false;
            if (ad.tracked) ad.state = 4;
        }
        if (!success) {
            SdkDelegate delegate = SdkSettings.delegate;
        } else {
            if (ad != null && ad.request != null) {
                resultHandler.enqueue(ad.request);
            } else if (listener != null) {
                resultHandler.enqueue(listener);
            }
        }
    }

    public boolean canOpenUrl(String url) {
        try {
            boolean ret = false;
            Context ctx = SdkSettings.context;
            Intent intent = new Intent(Intent.ACTION_VIEW);
            if (!(ctx instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }

            Uri uri = Uri.parse(url);
            intent.setData(uri);
            PackageManager pm = ctx.getPackageManager();
            // Returns true only if at least one activity matches with MATCH_DEFAULT_ONLY. Any
            // exception, such as from a null context, returns false.
            List<ResolveInfo> list = pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
            int ts = list.size();

            if (ts > 0) ret = true;

            return ret;
        } catch (Exception e) {
            Logger.error(UrlOpener.class, "canOpenURL", e);
        }
        return false;
    }

    /**
     * Starts a VIEW intent for the URL, then reports the result.
     */
    public void openUrl(AdResponse ad, String url, ApiRequest listener) {
        // Tracked ads hold state 5 while opening; each failure path below clears pending and
        // returns them to state 4.
        if (ad != null && ad.tracked) {
            ad.state = 5;
        }
        Context ctx = SdkSettings.context;
        // With no context nothing can be started, so the ad is released and handleResult is never
        // called.
        if (ctx == null) {
            if (ad != null) {
                ad.pending = false;
                if (ad.tracked) ad.state = 4;
            }
            SdkDelegate delegate = SdkSettings.delegate;
            return;
        }
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // A non-Activity context needs FLAG_ACTIVITY_NEW_TASK to start an activity.
            if (!(ctx instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            Uri link = Uri.parse(url);
            intent.setData(link);
            ctx.startActivity(intent);
        } catch (Exception e) {
            if (url.startsWith("market://")) {
                try {
                    url = "http://market.android.com/" + url.substring(9);
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    if (!(ctx instanceof Activity)) {
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }
                    Uri uri = Uri.parse(url);
                    intent.setData(uri);
                    ctx.startActivity(intent);
                } catch (Exception e0) {
                    if (ad != null) {
                        ad.pending = false;
                        if (ad.tracked) ad.state = 4;
                    }
                    SdkDelegate delegate = SdkSettings.delegate;
                    return;
                }
            } else {
                if (ad != null) {
                    ad.pending = false;
                    if (ad.tracked) ad.state = 4;
                }
                SdkDelegate delegate = SdkSettings.delegate;
                return;
            }
        }
        // When the market fallback ran, url is the rewritten http address.
        handleResult(ad, true, url, null, listener);
    }


}
