/*
 * Checks AdManager startup and commands, banner reporting, sizing and refresh, ad-click URL
 * handling, the native ad view and the AdFit banner adapter under Robolectric. AdManager,
 * SdkSettings, ConfigParser and AdmobAdfitBanner keep static state, so each test gets a new
 * executor, resets ConfigParser.ready, and clears or resets the statics it sets. Executor work is
 * flushed by submitting an empty task and waiting on it; main-thread work runs by idling the main
 * looper for emulated time through idle. Several tests build the manager, banner and listener with
 * AdExample's helpers.
 */
package app.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import com.google.ads.mediation.AdmobAdfitBanner;
import com.google.android.gms.ads.mediation.customevent.CustomEventAdapter;
import com.sun.net.httpserver.HttpServer;

import app.ads.AdPresenter;
import app.ads.ApiRequest;
import app.ads.NativeAdView;
import app.ads.RedirectResolver;
import app.ads.RefreshTimer;
import app.ads.RequestQueue;
import app.ads.SessionState;
import app.ads.UrlOpener;
import app.sdk.banner.BannerAdView2;
import app.sdk.banner.BannerTask;
import app.sdk.errors.AdClickError;
import app.sdk.network.ApiError;
import app.sdk.network.ConfigResponse;
import app.sdk.model.AdResponse;
import d.f.b.c.a.b0.f_2;
import d.f.b.c.a.e_2;

import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AdSdkTest {
    /**
     * New for each test and shut down in tearDown; AdManager's background work runs on its one
     * thread.
     */
    ScheduledExecutorService executor;
    Context app;

    @Before
    public void setUp() {
        executor = Executors.newSingleThreadScheduledExecutor();
        app = RuntimeEnvironment.getApplication();
        // ready is static, so config parsed in an earlier test would otherwise make isReady true
        // here.
        ConfigParser.ready = false;
    }

    @After
    public void tearDown() {
        executor.shutdown();
    }

    static void idle(long ms) {
        // Advances the emulated clock, running main-looper messages due within ms; no real time
        // passes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void startReadsTheStoredConfigAndPrivacyAndRunsCommands() throws Exception {
        // AdManager reads this at start: cbGDPR 0 yields NO_BEHAVIORAL privacy, and the stored
        // JSON makes isReady true with a banner refreshTimeout of 5.
        app.getSharedPreferences("cbPrefs", 0).edit().putInt("cbGDPR", 0)
                .putString("config", "{\"trackingEnabled\":true,\"banner\":{\"refreshTimeout\":5}}").commit();
        AdManager manager = AdExample.startManager(executor);
        assertTrue(ConfigParser.isReady());
        assertTrue(manager.getConfig().trackingEnabled);
        assertEquals(5.0, manager.getConfig().banner.refreshTimeout, 0);
        assertEquals(PrivacyTypes.PrivacyStatus.NO_BEHAVIORAL, SdkSettings.privacyStatus);

        // Command 0 logs did-become-active, and it must be the first entry under the Logger tag.
        manager.new CommandTask(0).run();
        assertEquals("did-become-active", ShadowLog.getLogsForTag("Logger").get(0).msg);
        // Command 1 with its default fields leaves trackingFlag false.
        AdManager.CommandTask tracking = manager.new CommandTask(1);
        tracking.run();
        assertFalse(SdkSettings.trackingFlag);
        // Command 2 copies enabled into autoCacheEnabled and starts or ends the session to match,
        // as the two runs show.
        AdManager.CommandTask autoCache = manager.new CommandTask(2);
        autoCache.enabled = true;
        autoCache.run();
        assertTrue(SdkSettings.autoCacheEnabled);
        assertTrue(manager.sessionController.sessionActive);
        autoCache.enabled = false;
        autoCache.run();
        assertFalse(manager.sessionController.sessionActive);

        // Command 3 finishes its work on the executor; the empty task queued after it completes
        // only once that work has run, so the asserts below see firstLaunch cleared and the
        // session active.
        manager.new CommandTask(3).run();
        executor.submit(() -> { }).get();
        assertFalse(manager.firstLaunch);
        assertTrue(manager.sessionController.sessionActive);

        // A location with no view still registers, stored as a BannerTask holding that exact
        // AdLocation.
        AdManager.CommandTask register = manager.new CommandTask(6);
        register.adLocation = new AdLocation("home", null);
        register.run();
        assertSame(register.adLocation, ((BannerTask) manager.registry.tasks.get("home")).adLocation);

        // An accountDisabled config makes canShowAds false, and command 2 then leaves the session
        // inactive even with enabled true.
        manager.configRef.set(new ConfigResponse(new JSONObject("{\"accountDisabled\":true}")));
        assertFalse(AdManager.canShowAds());
        autoCache.enabled = true;
        autoCache.run();
        assertFalse(manager.sessionController.sessionActive);
    }

    @Test
    public void withoutAStoredConfigTheLegacyFlagGivesThePrivacyAndAFailedFetchInitializesOnce() {
        // Only the legacy limit-tracking flag is stored, with no config, so isReady stays false
        // while privacy still comes out NO_BEHAVIORAL.
        app.getSharedPreferences("cbPrefs", 0).edit().putBoolean("cbLimitTrack", true).commit();
        AdManager manager = AdExample.startManager(executor);
        assertFalse(ConfigParser.isReady());
        assertEquals(PrivacyTypes.PrivacyStatus.NO_BEHAVIORAL, SdkSettings.privacyStatus);

        // counts[0] counts fetch callbacks, counts[1] delegate calls.
        int[] counts = new int[2];
        SdkSettings.delegate = () -> counts[1]++;
        // Two fetches in a row: both callbacks run (2) but the delegate runs once (1), and
        // initialized ends true.
        manager.fetchConfig(() -> counts[0]++);
        manager.fetchConfig(() -> counts[0]++);
        idle(10);
        assertEquals(2, counts[0]);
        assertEquals(1, counts[1]);
        assertTrue(manager.initialized);
        // delegate is static, so it is cleared for later tests.
        SdkSettings.delegate = null;
    }

    @Test
    public void bannerReportsOnceSizesTheHostsViewAndRefreshes() {
        AdManager manager = AdExample.startManager(executor);
        AdExample.Reports reports = new AdExample.Reports("banner");
        BannerAdView2 banner = AdExample.attachBanner(manager, "home", reports);
        // Refresh plus a null cache result for "home" must yield a single "failed 7" report, not
        // one each.
        banner.startRefresh();
        idle(10);
        banner.onCached("home", null);
        assertEquals(java.util.Arrays.asList("failed 7"), reports.heard);

        // With the config ready, showBanner sizes the view to 320x50 dp; at density 1.5 that is
        // 480x75 px, and the int cast drops any fraction.
        ConfigParser.ready = true;
        float density = app.getResources().getDisplayMetrics().density;
        banner.showBanner();
        AdExample.Host host = (AdExample.Host) banner.host;
        assertEquals((int) (320 * density), host.params.width);
        assertEquals((int) (50 * density), host.params.height);
        // After 30 s of emulated time the refresh timer has been replaced by a new one.
        RefreshTimer first = banner.refreshTimers.refreshTimer;
        assertNotNull(first);
        idle(30000);
        assertNotSame(first, banner.refreshTimers.refreshTimer);

        // Closing the registered task adds no report but leaves a cache timer set;
        // cancelRefreshTimer then clears only the refresh timer.
        manager.registry.tasks.get("home").close();
        assertEquals(java.util.Arrays.asList("failed 7"), reports.heard);
        assertNotNull(banner.refreshTimers.cacheTimer);
        banner.cancelRefreshTimer();
        assertNull(banner.refreshTimers.refreshTimer);

        // One click error yields clicked, opened and left the app, in that order, after the
        // earlier failure.
        banner.onClicked("home", new AdClickError());
        assertEquals(java.util.Arrays.asList("failed 7", "clicked", "opened", "left the app"), reports.heard);
    }

    @Test
    public void aClickWhoseUrlOpensNothingQueuesNoRequest() {
        // UrlOpener reads the static SdkSettings.context.
        SdkSettings.context = app;
        Handler handler = new Handler(Looper.getMainLooper());
        UrlOpener opener = new UrlOpener(executor, new RequestQueue(executor, null, null, null, handler, executor), new SessionState(), handler);
        AdResponse ad = new AdResponse();
        boolean[] queued = new boolean[1];
        ad.request = new ApiRequest("http://127.0.0.1", "/click", null, null, 1, new ApiRequest.ApiCallback() {
            public void onFailure(ApiRequest request, ApiError error) { queued[0] = true; }
            public void onSuccess(ApiRequest request, JSONObject response) { queued[0] = true; }
        });
        // With activity checking on and nothing resolving the landing URL, opening it fails, and
        // the click request must then never be sent, so neither callback runs.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        opener.openUrl(ad, "http://ads.test/landing", null);
        idle(10);
        assertFalse(queued[0]);
    }

    @Test
    public void adClicksOpenTheUrlFallBackToTheWebMarketAndFollowOneRedirect() throws Exception {
        SdkSettings.context = app;
        Handler handler = new Handler(Looper.getMainLooper());
        RequestQueue queue = new RequestQueue(executor, null, null, null, handler, executor);
        UrlOpener opener = new UrlOpener(executor, queue, new SessionState(), handler);

        AdResponse ad = new AdResponse();
        // tracked and pending mark a click to report; after a successful open, state must be 4 and
        // pending cleared.
        ad.tracked = true;
        ad.pending = true;
        boolean[] failed = new boolean[1];
        ad.request = new ApiRequest("http://127.0.0.1", "/click", null, null, 1, new ApiRequest.ApiCallback() {
            public void onFailure(ApiRequest request, ApiError error) { failed[0] = true; }
            public void onSuccess(ApiRequest request, JSONObject response) { }
        });
        // Activity checking is off here, so Robolectric records the ACTION_VIEW intent without
        // resolving it.
        opener.openUrl(ad, "http://ads.test/landing", null);
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("http://ads.test/landing", opened.getDataString());
        assertEquals(4, ad.state);
        assertFalse(ad.pending);
        idle(10);
        assertTrue(failed[0]);

        Intent web = new Intent(Intent.ACTION_VIEW, android.net.Uri.parse("http://market.android.com/details?id=x"));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(web, browser);
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        assertTrue(opener.canOpenUrl("http://market.android.com/details?id=x"));
        assertFalse(opener.canOpenUrl("market://details?id=x"));
        opener.openUrl(null, "market://details?id=x", null);
        assertEquals("http://market.android.com/details?id=x",
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
        // Checking is off again so the redirect target starts without a resolver.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);

        // Port 0 picks a free port; /ad answers 302 with a Location of /target, and
        // RedirectResolver must follow that one hop and open the target.
        HttpServer redirects = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        String base = "http://127.0.0.1:" + redirects.getAddress().getPort();
        redirects.createContext("/ad", ex -> {
            ex.getResponseHeaders().set("Location", base + "/target");
            ex.sendResponseHeaders(302, -1);
            ex.close();
        });
        redirects.start();
        try {
            new RedirectResolver(opener, base + "/ad", null, null).run();
            idle(10);
            assertEquals(base + "/target", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
        } finally {
            redirects.stop(0);
        }
    }

    @Test
    public void nativeAdViewHasIconTextAndAClickAreaThatReportsTouches() {
        Bitmap pixels = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        float[] touch = new float[4];
        // The listener keeps x, y and w; h is ignored because the test checks only x and y.
        AdPresenter presenter = new AdPresenter(new AdPresenter.Media(pixels), new AdPresenter.Media(pixels),
                (AdPresenter.TouchListener) (x, y, w, h) -> {
                    touch[0] = x;
                    touch[1] = y;
                    touch[2] = w;
                });
        NativeAdView view = new NativeAdView(app, presenter);
        // The layout must be icon, text column with two children, then click area, in that order.
        LinearLayout container = (LinearLayout) view.createView();
        assertEquals(3, container.getChildCount());
        assertSame(view.iconView, container.getChildAt(0));
        assertSame(view.textColumn, container.getChildAt(1));
        assertSame(view.clickArea, container.getChildAt(2));
        assertEquals(2, view.textColumn.getChildCount());
        assertNotNull(view.iconView.getDrawable());

        // A down event at (5,6) inside the click area must reach the listener with those
        // coordinates.
        view.clickArea.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 6, 0));
        assertEquals(5, touch[0], 0);
        assertEquals(6, touch[1], 0);
    }

    @Test
    public void adfitBannerThrottlesChecksItsParameterLoadsClicksAndTimesOut() {
        AdExample.Reports reports = new AdExample.Reports("adfit");
        CustomEventAdapter adapter = new CustomEventAdapter();
        CustomEventAdapter.b_2 listener = new CustomEventAdapter.b_2(adapter, reports);
        AdmobAdfitBanner banner = new AdmobAdfitBanner();
        // lastRequestTime is static; resetting it to 0 lets the next request pass the throttle.
        AdmobAdfitBanner.lastRequestTime = 0;
        // A client,unit parameter loads at once and hands its ad view to the adapter.
        banner.requestBannerAd(app, listener, "client-1,unit-1", new e_2(), new f_2(), null);
        assertEquals("loaded", reports.heard.get(0));
        assertSame(banner.adView, adapter.a);
        // A second request right after, without a reset, fails with code 3.
        banner.requestBannerAd(app, listener, "client-1", new e_2(), new f_2(), null);
        assertEquals("failed 3", reports.heard.get(1));

        // One click yields clicked, opened and left the app as entries 2 to 4.
        banner.adView.listener.onAdClicked();
        assertEquals(java.util.Arrays.asList("clicked", "opened", "left the app"), reports.heard.subList(2, 5));
        banner.onPause();
        assertTrue(banner.adView.paused);
        banner.onResume();
        assertFalse(banner.adView.paused);
        // onDestroy drops the ad view.
        banner.onDestroy();
        assertNull(banner.adView);

        AdmobAdfitBanner.lastRequestTime = 0;
        // An empty parameter fails with code 3 even after a reset, and so does one whose client
        // part is empty.
        banner.requestBannerAd(app, listener, "", new e_2(), new f_2(), null);
        assertEquals("failed 3", reports.heard.get(5));

        AdmobAdfitBanner.lastRequestTime = 0;
        new AdmobAdfitBanner().requestBannerAd(app, listener, ",unit-1", new e_2(), new f_2(), null);
        assertEquals("failed 3", reports.heard.get(6));
        // After 3010 ms of emulated time nothing more is reported, so a failed request leaves no
        // late report behind.
        idle(3010);
        assertEquals(7, reports.heard.size());
    }
}
