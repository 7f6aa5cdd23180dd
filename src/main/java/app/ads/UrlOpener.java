/*
 * Opens ad click URLs with an ACTION_VIEW intent and records the outcome on the ad. openUrl sets a
 * tracked ad's state to 5 and starts the activity from the context held in SdkSettings. If that
 * fails it retries market links through a web address, and on success it calls handleResult, which
 * clears the pending flag and queues follow-up work. On each failure path the ad is released the
 * same way, but nothing is queued. canOpenUrl only asks the package manager whether a matching
 * activity exists.
 */
package app.ads;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Handler;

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
    public final RequestQueue requestQueue;
    public final SessionState sessionState;
    /**
     * RedirectResolver posts its result through this handler.
     */
    public final Handler mainHandler;

    public UrlOpener(Executor executor,
                     RequestQueue requestQueue,
                     SessionState sessionState,
                     Handler mainHandler) {
        this.executor = executor;
        this.requestQueue = requestQueue;
        this.sessionState = sessionState;
        this.mainHandler = mainHandler;
    }

    /**
     * Only a success queues work: the ad's own request takes priority, and the listener is queued
     * only when there is no ad or the ad has no request.
     */
    public void handleResult(AdResponse ad, boolean success, String finalUrl, ApiError.Details error, ApiRequest listener) {
        if (ad != null) {
            ad.pending = false;
            if (ad.tracked) ad.state = 4;
        }
        if (success) {
            if (ad != null && ad.request != null) {
                requestQueue.enqueue(ad.request);
            } else if (listener != null) {
                requestQueue.enqueue(listener);
            }
        }
    }

    public boolean canOpenUrl(String url) {
        try {
            Context ctx = SdkSettings.context;
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // Starting an activity from a context that is not an Activity requires
            // FLAG_ACTIVITY_NEW_TASK.
            if (!(ctx instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }

            Uri uri = Uri.parse(url);
            intent.setData(uri);
            PackageManager pm = ctx.getPackageManager();
            List<ResolveInfo> list = pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
            // A null context throws inside the try, so it is logged and the method returns false,
            // as it does for a URL with no matching activity.
            return list.size() > 0;
        } catch (Exception e) {
            Logger.error(UrlOpener.class, "canOpenURL", e);
        }
        return false;
    }

    /**
     * Starts a VIEW intent for the URL, then reports the result.
     */
    public void openUrl(AdResponse ad, String url, ApiRequest listener) {
        if (ad != null && ad.tracked) {
            ad.state = 5;
        }
        Context ctx = SdkSettings.context;
        // Without a context nothing is started: the ad is released and nothing is queued.
        if (ctx == null) {
            if (ad != null) {
                ad.pending = false;
                if (ad.tracked) ad.state = 4;
            }
            return;
        }
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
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
                    return;
                }
            } else {
                if (ad != null) {
                    ad.pending = false;
                    if (ad.tracked) ad.state = 4;
                }
                return;
            }
        }
        // Reached only after one of the two startActivity calls has returned without throwing.
        handleResult(ad, true, url, null, listener);
    }


}
