/*
 * An AdTask for one banner location that implements BannerController by queueing numbered
 * AdTaskCommand objects on the inherited executor: command 3 for show and command 4 for hide. When
 * canShow refuses, an error is built as an AdSpecTask from the AdOperation and posted to the
 * stored handler instead. canShow requires a live AdManager, a ready config, an enabled account, a
 * set adLocation and a non-empty location string.
 */
package app.sdk.banner;

import android.content.SharedPreferences;
import android.os.Handler;
import android.text.TextUtils;

import app.sdk.ActivityObserver;
import app.sdk.AdLoader;
import app.sdk.AdLocation;
import app.sdk.AdManager;
import app.sdk.ConfigParser;
import app.ads.AdOperation;
import app.ads.AdTask;
import app.ads.EventDispatcher;
import app.ads.ImpressionTracker;
import app.ads.RequestQueue;
import app.ads.SessionState;
import app.ads.ThreadHelper;
import app.ads.UrlOpener;
import app.sdk.errors.AdError;
import app.sdk.errors.AdShowError;
import app.sdk.logging.Logger;
import app.sdk.network.ConfigResponse;
import app.sdk.network.EventTracker;
import app.sdk.util.AppInfo;
import app.sdk.util.SdkConfig;

import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.atomic.AtomicReference;

public
class BannerTask
extends AdTask
implements BannerController {

    public AdOperation commandFactory;

    public Handler mainHandler;

    public
    BannerTask ( AdOperation commandFactory, ScheduledExecutorService executor,
                 EventDispatcher dispatcher, AppInfo appInfo, RequestQueue requestQueue,
                 SessionState sessionState, EventTracker tracker,
                 AtomicReference< ConfigResponse > configRef, SharedPreferences prefs,
                 SdkConfig configStore, Logger logger, Handler handler,
                 ActivityObserver activityObserver, UrlOpener urlOpener, AdLoader loader,
                 ImpressionTracker impressionTracker ) {
        super (
        commandFactory, executor, dispatcher, appInfo, requestQueue,
        sessionState, tracker, configRef, prefs, configStore, logger, handler,
        activityObserver, urlOpener, loader, impressionTracker );
        this.commandFactory = commandFactory;
        this.mainHandler = handler;
    }

    @Override
    public
    void show () {
        if ( canShow() ) {
            AdTaskCommand command =
            new AdTaskCommand(
            3,
            adLocation.getLocation(), null, null );
            executor.execute( command );
        }
        else {
            // A refused show posts code 6 with AdError 7. For an empty location, canShow has
            // already posted code 6 with AdError 0, so both are posted.
            AdError error = new AdError( 7 );
            AdOperation.AdSpecTask task =
                commandFactory.new AdSpecTask(
                    6, adLocation.getLocation(), null, error );
            mainHandler.post(task);
        }
    }

    @Override
    public
    void close () {
        // Skips the executor and calls the location listener's onDismissed directly with a null
        // error, on the calling thread.
        if ( canShow() ) {
            AdLocation adLocation = this.adLocation;
            String location = adLocation.getLocation();
            adLocation.listener.onDismissed( location, null );
        }
    }

    @Override
    public
    void hide () {
        if ( canShow() ) {
            AdTaskCommand command =
                new AdTaskCommand(
                    4,
                    adLocation.getLocation(), null, null );
            executor.execute( command );
        }
        else {
            // Unlike show, a refused hide posts code 7 with an AdShowError whose flag is false.
            postError();
        }
    }

    public
    boolean canShow () {
        AdManager manager = AdManager.instance;
        boolean canShow =
        manager != null && ConfigParser.isReady() && AdManager.canShowAds();
        if ( canShow ) {
            AdLocation adLocation = this.adLocation;
            if ( adLocation != null ) {
                String location = adLocation.getLocation();
                if ( ThreadHelper.instance == null ) {
                    throw new NullPointerException();
                }
                // An empty or null location refuses and posts AdError 0; a null adLocation refuses
                // without posting anything.
                boolean isEmpty = TextUtils.isEmpty( location );
                canShow = !isEmpty;
                if ( isEmpty ) {
                    AdError error = new AdError( 0 );
                    AdOperation.AdSpecTask task =
                        commandFactory.new AdSpecTask( 6, location, null, error );
                    mainHandler.post( task );
                }
            }
            else {
                canShow = false;
            }
            return canShow;
        }
        return false;
    }

    public final
    void postError () {
        AdShowError error = new AdShowError ( 7, false );
        AdOperation.AdSpecTask task =
            commandFactory.new AdSpecTask( 7, adLocation.getLocation(), null, error );
        mainHandler.post(task);
    }

}
