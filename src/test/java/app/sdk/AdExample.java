/*
 * Runs the ad stack end to end under Robolectric and prints what each part reports instead of
 * asserting it; AdSdkTest reuses its helpers. startManager installs new ThreadHelper and AdManager
 * singletons, both on one main-looper handler and the caller's executor. attachBanner registers a
 * location through CommandTask 6, then wires a BannerAdView2 to a ChartboostAdapter whose listener
 * is the given Reports. run refreshes and shows that banner, then requests an AdFit banner whose
 * outcomes go to a second Reports. Posted work only runs while run idles the main looper, and
 * executor work only runs on the single executor thread.
 */
package app.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.ViewGroup;

import com.google.ads.mediation.AdmobAdfitBanner;
import com.google.ads.mediation.chartboost.ChartboostAdapter;
import com.google.ads.mediation.chartboost.ChartboostAdapter$c;
import com.google.android.gms.ads.mediation.MediationBannerAdapter;
import com.google.android.gms.ads.mediation.MediationBannerListener;
import com.google.android.gms.ads.mediation.customevent.CustomEventAdapter;

import app.ads.BannerTimers;
import app.ads.ThreadHelper;
import app.sdk.banner.BannerAdView2;
import app.sdk.banner.BannerHost;
import app.sdk.banner.BannerSize;
import app.sdk.banner.SdkEventSink;
import d.f.b.c.a.b0.f_2;
import d.f.b.c.a.e_2;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The ad host's part (mvn test -Dtest=AdExample): starts AdManager, registers a banner location,
 * attaches a BannerAdView2 to it and shows it, then requests an AdFit banner through
 * AdmobAdfitBanner, printing what each reports.
 */
@RunWith(RobolectricTestRunner.class)
public class AdExample {

    /** A mediation listener that prints and keeps what it hears. */
    public static class Reports implements MediationBannerListener {
        /**
         * Events in arrival order; tests compare this list exactly, so each callback must add
         * exactly one entry.
         */
        public final List<String> heard = new ArrayList<>();
        final String name;

        public Reports(String name) {
            this.name = name;
        }

        void report(String what) {
            heard.add(what);
            System.out.println(name + ": " + what);
        }

        public void onAdLoaded(MediationBannerAdapter a) { report("loaded"); }
        /**
         * The error code is folded into the text, so a test sees entries such as "failed 7" or
         * "failed 3" rather than a separate field.
         */
        public void onAdFailedToLoad(MediationBannerAdapter a, int code) { report("failed " + code); }
        public void onAdClicked(MediationBannerAdapter a) { report("clicked"); }
        public void onAdOpened(MediationBannerAdapter a) { report("opened"); }
        public void onAdLeftApplication(MediationBannerAdapter a) { report("left the app"); }
    }

    /** The host's banner view: its layout params and the display's metrics. */
    public static class Host implements BannerHost {
        /**
         * Starts as 0x0 so a later size shows the banner set it; showBanner replaces it through
         * setViewLayoutParams, and AdSdkTest expects 320x50 dp scaled by density.
         */
        public ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(0, 0);
        /**
         * The CommandTask that registered this banner's location, handed back as the host's SDK
         * command.
         */
        public final AdManager.CommandTask command;

        public Host(AdManager.CommandTask command) {
            this.command = command;
        }

        public AdManager.CommandTask getSdkCommand() { return command; }
        /**
         * Real Robolectric metrics, so pixel sizes follow the emulated density.
         */
        public DisplayMetrics getDisplayMetrics() { return RuntimeEnvironment.getApplication().getResources().getDisplayMetrics(); }
        public ViewGroup.LayoutParams getViewLayoutParams() { return params; }
        public void setViewLayoutParams(ViewGroup.LayoutParams lp) { params = lp; }
    }

    public static AdManager startManager(ScheduledExecutorService executor) {
        // One main-looper handler serves both ThreadHelper and AdManager, so posted work runs only
        // when a test idles the main looper.
        Handler handler = new Handler(Looper.getMainLooper());
        ThreadHelper.instance = new ThreadHelper(handler);
        // The same single-thread executor fills both executor parameters, so all work AdManager
        // sends to either runs in order on one thread; assigning AdManager.instance replaces any
        // manager from an earlier test.
        AdManager.instance = new AdManager(RuntimeEnvironment.getApplication(), "example-app", "example-signature",
                ThreadHelper.instance, executor, handler, executor);
        return AdManager.instance;
    }

    /** A banner view for the location, wired to a Chartboost adapter that reports to the listener. */
    public static BannerAdView2 attachBanner(AdManager manager, String location, MediationBannerListener listener) {
        BannerAdView2 banner = new BannerAdView2();
        ChartboostAdapter adapter = new ChartboostAdapter();
        // The listener field is set directly, so the adapter's callbacks reach the given listener
        // without a request call.
        adapter.mMediationBannerListener = listener;
        adapter.mChartboostBanner = new ChartboostAdapter.Banner();
        adapter.mChartboostBanner.bannerView = banner;
        // Command 6 stores the AdLocation in manager.registry.tasks under its name; AdSdkTest
        // checks that "home" then maps to a BannerTask holding this AdLocation.
        AdManager.CommandTask register = manager.new CommandTask(6);
        register.adLocation = new AdLocation(location, banner);
        register.run();
        // The callback wraps the adapter, so banner events surface as reports on the listener.
        banner.callback = new ChartboostAdapter$c(adapter);
        banner.manager = manager.registry;
        banner.location = location;
        banner.size = BannerSize.STANDARD;
        banner.layoutHelper = new SdkEventSink();
        // The timers read the manager's shared configRef, so a config set on the manager later
        // also reaches this banner.
        banner.refreshTimers = new BannerTimers(manager.configRef);
        banner.host = new Host(register);
        return banner;
    }

    @Test
    public void run() throws Exception {
        ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();
        AdManager manager = startManager(executor);
        // Both values come from whatever preferences held when AdManager started.
        System.out.println("AdManager started; config ready: " + ConfigParser.isReady() + ", privacy: " + SdkSettings.privacyStatus);

        BannerAdView2 banner = attachBanner(manager, "home", new Reports("banner"));
        System.out.println("banner location registered: " + manager.registry.tasks.keySet());
        banner.startRefresh();
        banner.showBanner();
        // Runs main-looper work due within 100 ms of emulated time, so whatever showBanner posted
        // has run before the size is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Host host = (Host) banner.host;
        System.out.println("banner view sized " + host.params.width + "x" + host.params.height + " px");

        Reports adfit = new Reports("adfit");
        AdmobAdfitBanner adfitBanner = new AdmobAdfitBanner();
        Context context = RuntimeEnvironment.getApplication();
        // Whatever this parameter produces is printed by the adfit Reports; AdSdkTest covers the
        // loaded and failed cases.
        adfitBanner.requestBannerAd(context, new CustomEventAdapter.b_2(new CustomEventAdapter(), adfit),
                "example-client", new e_2(), new f_2(), null);
        // Four seconds of emulated time let delayed work from the request run and print before the
        // executor stops.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        // Stops the executor thread so it does not outlive the test.
        executor.shutdown();
    }
}
