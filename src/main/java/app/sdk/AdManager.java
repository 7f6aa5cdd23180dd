/*
 * Builds and connects the shared ad runtime. One constructor creates the device, session,
 * request-queue, config, tracking and logging objects and hands the same instances to three AdTask
 * objects: in-play, interstitial and rewarded. The config sits in one AtomicReference. It is
 * seeded from the private "cbPrefs" preferences at construction and passed to ConfigParser.parse
 * again when fetchConfig gets a response. Work runs as CommandTask objects whose integer command
 * picks the action. Once firstLaunch is false, onStart fetches config with command 3 as the
 * follow-up, and command 3 queues a load for each task and then command 4 to start the session.
 */
package app.sdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.webkit.WebSettings;

import app.ads.AdOperation;
import app.ads.AdResult;
import app.ads.AdSpec;
import app.ads.AdTask;
import app.ads.ApiRequest;
import app.ads.EventDispatcher;
import app.ads.HandlerWrapper;
import app.ads.ImpressionTracker;
import app.ads.RequestFactory;
import app.ads.RequestQueue;
import app.ads.SessionController;
import app.ads.SessionState;
import app.ads.ThreadHelper;
import app.ads.UrlOpener;
import app.sdk.banner.BannerTask;
import app.sdk.logging.Logger;
import app.sdk.network.ApiError;
import app.sdk.network.ConfigResponse;
import app.sdk.network.EventTracker;
import app.sdk.util.AppInfo;
import app.sdk.util.DeviceInfo;
import app.sdk.util.JsonUtils;
import app.sdk.util.SdkConfig;

import java.util.concurrent.Executor;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;

public class AdManager {

    // region VARIABLES

    public static AdManager instance;

    public final ThreadHelper         threadHelper;
    /**
     * Holds the ScheduledExecutorService argument, not the plain Executor one, which goes only to
     * RequestQueue. createTask casts this field back to ScheduledExecutorService, so it must keep
     * that runtime type.
     */
    public final Executor             executor;
    /**
     * The same reference goes to AppInfo, EventTracker, Logger, EventDispatcher, AdLoader, every
     * AdTask and SessionController. A value set here is therefore seen by all of them without
     * rebuilding anything.
     */
    public final AtomicReference< ConfigResponse > configRef;
    public final SharedPreferences    prefs;
    public final Handler              handler;
    public final EventDispatcher      dispatcher;
    public final RequestQueue         requestQueue;
    public final EventTracker         tracker;
    public final AppInfo              appInfo;
    public final SessionState         sessionState;
    public final UrlOpener            urlOpener;
    public final DeviceInfo           deviceInfo;
    public final SdkConfig            configStore;
    public final Logger               logger;
    public final AdLoader             loader;
    public final ActivityObserver     activityObserver;
    public final ImpressionTracker    impressionTracker;
    public final AdSpec               inPlaySpec;
    public final AdTask               inPlayTask;
    public final AdSpec               interstitialSpec;
    public final AdTask               interstitialTask;
    public final AdSpec               rewardedSpec;
    public final AdTask               rewardedTask;
    /**
     * Keyed by location string, filled by createTask and read by BannerAdView2 to find the
     * controller for its location.
     */
    public       AdTaskRegistry       registry = new AdTaskRegistry();
    /**
     * Cleared only by command 3. While it is true, onStart logs its events but does not fetch
     * config.
     */
    public       boolean              firstLaunch = true;
    /**
     * The first fetchConfig callback to find this false calls didInitialize and sets it, whether
     * the fetch succeeded or failed.
     */
    public       boolean              initialized = false;

    public
    SessionController sessionController;

    // endregion

    // region STATIC HELPERS

    public static
    void runOnMainThread ( Runnable action ) {
        // ThreadHelper.instance must exist even on the main thread, because it is checked before
        // the path is chosen. Off the main thread the action is posted to the helper's handler and
        // runs later; on it, the action runs before this returns.
        ThreadHelper helper = ThreadHelper.instance;
        if ( helper == null ) {
            throw new NullPointerException();
        }
        if ( Looper.myLooper() != Looper.getMainLooper() ) {
            helper.handler.post( action );
        }
        else {
            action.run();
        }
    }

    public static
    boolean canShowAds () {
        // Returns false only when an AdManager exists and its current config marks the account
        // disabled; with no instance yet the answer is true. The warning is thrown and caught at
        // once so its stack trace is printed.
        if ( instance != null && instance.getConfig().accountDisabled ) {
            try {
                String msg =
                "Chartboost Integration Warning: your account has been disabled for this session." +
                " This app has no active publishing campaigns, please create a publishing" +
                " campaign in the Chartboost dashboard and wait at least 30 minutes to re-enable." +
                " If you need assistance, please visit http://chartboo.st/publishing .";
                throw new Exception( msg );
            }
            catch ( Exception e ) {
                e.printStackTrace();
                return false;
            }
        }
        return true;
    }

    // endregion

    // region CONSTRUCTOR

    public
    AdManager ( Context app, String appId, String appSignature,
                ThreadHelper threadHelper, ScheduledExecutorService scheduledExecutor,
                Handler handler, Executor executor ) {

        // Set first because the preferences lookup, AppInfo, EventTracker and the user-agent
        // lookup below all read SdkSettings.context rather than the parameter.
        SdkSettings.context = app;

        this.deviceInfo = new DeviceInfo( app );
        this.sessionState = new SessionState();
        this.configStore = new SdkConfig();
        RequestFactory requestFactory = new RequestFactory();
        RequestQueue requestQueue =
        new RequestQueue( scheduledExecutor, requestFactory, sessionState, configStore, handler,
                          executor );
        SharedPreferences prefs = SdkSettings.context
                                  .getSharedPreferences( "cbPrefs", Context.MODE_PRIVATE );

        /* Config */

        JSONObject configObject;
        try {
            // A missing key yields "{}", and stored text that is not valid JSON falls back to an
            // empty object, so there is always something to parse.
            String serializedConfig = prefs.getString( "config", "{}" );
            configObject = new JSONObject (serializedConfig);
        }
        catch ( Exception e ) {
            e.printStackTrace();
            configObject = new JSONObject();
        }
        // initialize configRef
        AtomicReference< ConfigResponse > configRef = new AtomicReference <> ( null );
        // If the stored config does not parse, the reference gets a ConfigResponse built from an
        // empty object, so configRef.get() below has a value to read.
        boolean correctConfig = ConfigParser.parse( configRef, configObject );
        if ( !correctConfig ) {
            configRef.set( new ConfigResponse ( new JSONObject() ) );
        }

        this.threadHelper = threadHelper;
        this.executor = scheduledExecutor;
        this.configRef = configRef;
        this.prefs = prefs;
        this.handler = handler;
        this.requestQueue = requestQueue;

        this.appInfo = new AppInfo( this.threadHelper, SdkSettings.context, this.configRef );

        /* User agent */

        if ( !this.configRef.get().userAgentEnabled ) {
            SdkSettings.userAgent = "";
        }
        else {
            Context context = SdkSettings.context;
            // The JVM http.agent property is read first so it stays the result if
            // WebSettings.getDefaultUserAgent throws.
            String userAgent = System.getProperty( "http.agent" );
            try {
                userAgent = WebSettings.getDefaultUserAgent( context );
            }
            catch ( Exception e ) {
                // keep the system property value
            }
            SdkSettings.userAgent = userAgent;
        }

        /* Event tracker */

        this.tracker = new EventTracker( SdkSettings.context, appId, this.deviceInfo,
                                         this.sessionState, this.configRef, this.prefs,
                                         this.configStore );

        // create logger
        logger = new Logger( this.configRef );

        // create event dispatcher
        dispatcher = new EventDispatcher( scheduledExecutor, appInfo, requestQueue,
                   sessionState, this.configRef, configStore, logger );

        HandlerWrapper wrapper = new HandlerWrapper( handler );
        loader = new AdLoader( wrapper, dispatcher, this.configRef, handler );

        urlOpener = new UrlOpener( scheduledExecutor, requestQueue, this.sessionState, handler );

        activityObserver = new ActivityObserver( this, logger, handler, loader );

        impressionTracker = new ImpressionTracker( this.appInfo );

        /* Ad specs */

        // names
        String inPlay = "inplay";
        String interstitial = "interstitial";
        String rewarded = "rewarded";
        String rewardedVideo = "rewarded-video";

        // endpoints
        String inPlayLoad = "/inplay/get";
        String interstitialLoad = "/interstitial/get";
        String rewardedLoad = "/reward/get";

        // webview endpoints
        String inPlayLoadAlt = "no webview endpoint";
        String interstitialLoadAlt = "webview/%s/interstitial/get";
        String rewardedLoadAlt = "webview/%s/reward/get";

        // show endpoints
        String inPlayShow = "/inplay/show";
        String interstitialShow = "/interstitial/show";
        String rewardedShow = "/reward/show";

        // The first argument is 2 for in-play, 0 for interstitial and 1 for rewarded. Of the two
        // trailing booleans, the first is true only for rewarded and the second only for in-play.
        // In-play passes null where the others pass a second name.
        this.inPlaySpec = new AdSpec( 2, inPlay, null, inPlayLoad, inPlayLoadAlt,
                                      inPlayShow, false, true );

        this.interstitialSpec = new AdSpec( 0, interstitial, interstitial, interstitialLoad,
                                            interstitialLoadAlt, interstitialShow, false, false );

        this.rewardedSpec = new AdSpec( 1, rewarded, rewardedVideo, rewardedLoad, rewardedLoadAlt,
                                        rewardedShow, true, false );

        // The three tasks share every collaborator; only the spec passed first differs.
        this.inPlayTask = new AdTask( inPlaySpec, scheduledExecutor, dispatcher, this.appInfo,
                                      this.requestQueue, this.sessionState, this.tracker,
                                      this.configRef, this.prefs, configStore, this.logger,
                                      handler, activityObserver, urlOpener, this.loader,
                                      impressionTracker );

        this.interstitialTask = new AdTask( interstitialSpec, scheduledExecutor, dispatcher,
                                            this.appInfo,
                                            this.requestQueue, this.sessionState, this.tracker,
                                            this.configRef, this.prefs, configStore, this.logger,
                                            handler, activityObserver, urlOpener, this.loader,
                                            impressionTracker );

        this.rewardedTask = new AdTask( rewardedSpec, scheduledExecutor, dispatcher, this.appInfo,
                                        this.requestQueue, this.sessionState, this.tracker,
                                        this.configRef, this.prefs, configStore, this.logger,
                                        handler, activityObserver, urlOpener, this.loader,
                                        impressionTracker );

        /* Session */

        sessionController =
        new SessionController( dispatcher, this.appInfo, this.requestQueue, this.tracker,
                               this.logger, this.configRef );

        /* Init values */

        SdkSettings.appId = appId;
        SdkSettings.appSignature = appSignature;
        // The older cbLimitTrack flag is used only when no cbGDPR value is stored: true gives
        // NO_BEHAVIORAL and false gives UNKNOWN. Otherwise cbGDPR is looked up in BY_ID, with the
        // current status's own value as the default when the key is absent, and an id BY_ID lacks
        // becomes UNKNOWN. For example, if both keys are stored, cbGDPR wins.
        if ( prefs.contains( "cbLimitTrack" ) && !prefs.contains( "cbGDPR" ) ) {
            boolean restricted = prefs.getBoolean( "cbLimitTrack", false );
            PrivacyTypes.PrivacyStatus status =
            restricted ? PrivacyTypes.PrivacyStatus.NO_BEHAVIORAL
            : PrivacyTypes.PrivacyStatus.UNKNOWN;
            SdkSettings.privacyStatus = status;
        }
        else {
            int gdprStatus = prefs.getInt( "cbGDPR", SdkSettings.privacyStatus.value );
            PrivacyTypes.PrivacyStatus status =
            PrivacyTypes.PrivacyStatus.BY_ID.get( gdprStatus );
            if ( status == null ) {
                status = PrivacyTypes.PrivacyStatus.UNKNOWN;
            }
            SdkSettings.privacyStatus = status;
        }
    }

    // endregion

    // region INTERFACE

    public class CommandTask
    implements Runnable {

        /**
         * Picks the branch in run: 0 logs did-become-active, 1 copies flag, 2 toggles auto-caching
         * and the session, 3 runs the launch sequence, 4 starts the session, 5 inspects the
         * delegate and 6 builds a banner task. Other values do nothing.
         */
        public final int command;

        public String label = null;

        public boolean flag = false;

        public boolean enabled = false;

        /**
         * Must be set before command 6 runs, because createTask calls getLocation on it for the
         * registry key.
         */
        public AdLocation adLocation = null;

        public
        CommandTask ( int command ) {
            this.command = command;
        }

        @Override
        public
        void run () {
            // Any exception from a command is logged with its number and swallowed, so it never
            // reaches the executor thread.
            try {
                switch ( command ) {

                    case 0: {
                        Logger logger = AdManager.this.logger;
                        // Tracking is checked here against the live config before logEvent is
                        // called.
                        if ( logger.configRef.get().trackingEnabled ) {
                            logger.logEvent( "did-become-active" );
                        }
                        break;
                    }
                    case 1:
                        SdkSettings.trackingFlag = this.flag;
                        break;
                    case 2:
                        SdkSettings.autoCacheEnabled = this.enabled;
                        // The session starts only when auto-caching is being turned on and the
                        // account is not disabled. Every other case, including turning it on while
                        // disabled, ends the session.
                        if ( enabled && canShowAds() ) {
                            sessionController.startSession();
                            break;
                        }
                        sessionController.endSession();
                        break;
                    case 3: {
                        // Queues a background install request with no callback, then one load
                        // command (code 0) per ad task, then command 4. All go to the executor, so
                        // when each one runs depends on how it schedules them.
                        ApiRequest install =
                        new ApiRequest( "https://live.chartboost.com",
                                        "/api/install", AdManager.this.tracker,
                                        AdManager.this.logger, 2, null );
                        install.background = true;
                        AdManager.this.requestQueue.add( install );
                        AdManager.this.executor.execute(
                            AdManager.this.inPlayTask.new AdTaskCommand( 0, null, null, null ) );
                        AdManager.this.executor.execute(
                            AdManager.this.interstitialTask.new AdTaskCommand( 0, null, null, null ) );
                        AdManager.this.executor.execute(
                            AdManager.this.rewardedTask.new AdTaskCommand( 0, null, null, null ) );
                        AdManager.this.executor.execute( new CommandTask( 4 ) );
                        // Cleared once the commands are queued, not once they have run, so a later
                        // onStart will refetch config.
                        AdManager.this.firstLaunch = false;
                        break;
                    }
                    case 4:
                        sessionController.startSession();
                        break;
                    case 5:
                        // fails with a ClassCastException for delegates of another type
                        if ( SdkSettings.delegate != null
                             && (DefaultSdkDelegate) SdkSettings.delegate == null ) {
                            throw new NullPointerException();
                        }
                        break;
                    case 6:
                        createTask();
                        break;
                    default:
                        break;

                }
            }
            catch ( Exception e ) {
                Logger.log( CommandTask.class, "run (" + command + ")", e );
            }
        }

        public final
        void createTask () {
            // Builds a BannerTask that shares AdManager's collaborators, queues its load command
            // (code 0), then registers it under the location string.
            AdLocation adLocation = this.adLocation;
            AdResult action = new AdResult();
            AdOperation factory = new AdOperation ( adLocation, action );
            ScheduledExecutorService exec = (ScheduledExecutorService) AdManager.this.executor;
            BannerTask task = new BannerTask( factory, exec, dispatcher, appInfo,
                                              requestQueue, sessionState, tracker,
                                              configRef, prefs, configStore, logger,
                                              handler, activityObserver, urlOpener, loader,
                                              impressionTracker );
            task.adLocation = this.adLocation;
            executor.execute( task.new AdTaskCommand ( 0, null, null, null ) );
            String location = this.adLocation.getLocation();
            // Registration comes after the load command is queued, so that command may start
            // before a lookup in the registry can find the task.
            registry.tasks.put( location, task );
        }

    }

    public
    ConfigResponse getConfig () {
        return configRef.get();
    }

    public
    void onStart () {
        // Returns before logging when no context is set. Otherwise it logs start and
        // did-become-active, and after the first launch sequence it refetches config.
        if ( SdkSettings.context == null ) {
            return;
        }
        logger.logEvent( "start" );
        logger.logEvent( "did-become-active" );
        if ( !firstLaunch ) {
            fetchConfig( new CommandTask( 3 ) );
        }
    }

    public
    void fetchConfig ( final Runnable onReady ) {

        // Both outcomes run onReady first, then handle the one-time initialization. A failed fetch
        // therefore still finishes setup using the config already held.
        ApiRequest.ApiCallback callback =
        new ApiRequest.ApiCallback () {

            @Override
            public void onFailure ( ApiRequest request, ApiError error ) {
                if ( onReady != null ) {
                    onReady.run();
                }
                if ( !initialized ) {
                    SdkDelegate delegate = SdkSettings.delegate;
                    if ( delegate != null ) {
                        delegate.didInitialize();
                    }
                    initialized = true;
                }
            }

            @Override
            public void onSuccess ( ApiRequest request, JSONObject response ) {
                JSONObject configObject = JsonUtils.getObject( response, "response" );
                // Only a response that has a "response" object that parses is written back to
                // cbPrefs, so a later AdManager starts from the last good config. A rejected
                // response leaves prefs unchanged.
                if ( configObject != null && ConfigParser.parse( configRef, configObject ) ) {
                    prefs.edit().putString( "config", configObject.toString() ).apply();
                }
                if ( onReady != null ) {
                    onReady.run();
                }
                if ( !initialized ) {
                    SdkDelegate delegate = SdkSettings.delegate;
                    if ( delegate != null ) {
                        delegate.didInitialize();
                    }
                    initialized = true;
                }
            }
        };

        ApiRequest config =
        new ApiRequest( "https://live.chartboost.com",
                        "/api/config", tracker, logger,
                        1,
                        callback );
        config.background = true;
        requestQueue.add( config );
    }

    // endregion

}
