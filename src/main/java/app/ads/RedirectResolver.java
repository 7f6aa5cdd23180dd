/*
 * Looks up one redirect hop for an ad URL and hands the result back through the owner's
 * main-thread handler. run asks for the URL's Location header without following it. It keeps the
 * original URL when the session is offline, when the header is absent or when the request throws.
 * It then posts a RedirectTask carrying this resolver and the chosen target.
 */
package app.ads;

import app.sdk.model.AdResponse;
import app.sdk.logging.Logger;

import java.net.HttpURLConnection;
import java.net.URL;

/** Resolves a single Location redirect of a URL, then posts the result to the main thread. */
public class RedirectResolver implements Runnable {

    public final UrlOpener owner;
    public final String url;
    public final AdResponse ad;
    public final ApiRequest listener;

    public RedirectResolver(UrlOpener owner, String url, AdResponse ad, ApiRequest listener) {
        this.owner = owner;
        this.url = url;
        this.ad = ad;
        this.listener = listener;
    }

    @Override
    public void run() {
        try {
            String target = url;
            if (owner.sessionState.isOnline()) {
                HttpURLConnection c = null;
                try {
                    c = (HttpURLConnection) new URL(url).openConnection();
                    // Automatic following is turned off so that the first response, and its
                    // Location header, is the one read.
                    c.setInstanceFollowRedirects(false);
                    c.setConnectTimeout(10_000);
                    c.setReadTimeout(10_000);

                    // Reading a header makes HttpURLConnection connect implicitly, so no explicit
                    // connect call is needed here.
                    String location = c.getHeaderField("Location");
                    if (location != null) target = location;
                } catch (Exception ignored) {
                } finally {
                    if (c != null) c.disconnect();
                }
            }
            RedirectTask task = new RedirectTask(this, target);
            owner.mainHandler.post(task);
        } catch (Exception e) {
            Logger.error(UrlOpener.class, "open followTask", e);
        }

    }



}
