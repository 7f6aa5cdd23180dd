/*
 * Connects one banner location to a mediation adapter's callback. Lifecycle events arrive through
 * the three listener interfaces and become calls on the adapter's banner listener, while the
 * refresh and cache-expiry timers in refreshTimers hold weak references back to this object.
 * Showing and hiding go through the BannerController registered in manager.tasks under location,
 * after checkAllowed consults the banner section of the live AdManager config. The adapter's
 * onAdCachedCalled flag lets only the first load result reach the listener. Below Lollipop,
 * startRefresh reports failure code 6 and showBanner does nothing.
 */
package app.sdk.banner;

import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.ViewGroup;

import com.google.ads.mediation.chartboost.ChartboostAdapter$c;
import com.google.ads.mediation.chartboost.ChartboostSingleton;

import app.sdk.AdManager;
import app.sdk.AdTaskRegistry;
import app.sdk.BannerCallback;
import app.ads.AdEventListener;
import app.ads.AdLoadListener;
import app.ads.AdVisibilityListener;
import app.ads.BannerTimers;
import app.ads.CacheExpiryTimer;
import app.ads.RefreshTimer;
import app.sdk.errors.AdClickError;
import app.sdk.errors.AdError;
import app.sdk.errors.AdShowError;
import app.sdk.network.ConfigResponse;

import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicReference;

public
class BannerAdView2 implements AdEventListener, AdLoadListener, AdVisibilityListener {

    public              BannerHost        host;
    /**
     * Used to look up the controller for location; when it is null, checkAllowed refuses.
     */
    public              AdTaskRegistry    manager;
    public              String            location;
    public              BannerCallback    callback;
    public              BannerSize        size;
    public              SdkEventSink      layoutHelper;
    /**
     * Shared timer holder; every timer step here is skipped when it is null.
     */
    public              BannerTimers      refreshTimers;

    public
    void startRefresh () {
        if ( host == null ) {
            throw new NullPointerException();
        }
        // Below Lollipop no show is attempted, and the adapter is told loading failed with code 6
        // unless it already had a load result.
        boolean oldSdk = Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP;
        if ( oldSdk ) {
            if ( callback != null ) {
                ChartboostAdapter$c callback_ = (ChartboostAdapter$c) this.callback;
                if ( !callback_.this$0.onAdCachedCalled.getAndSet(true)
                     && callback_.this$0.mMediationBannerListener != null ) {
                    callback_.this$0.mMediationBannerListener.onAdFailedToLoad(callback_.this$0, 6);
                    ChartboostSingleton.e( callback_.this$0.mChartboostBannerDelegate );
                }
            }
        }
        else if ( checkAllowed( 1 ) ) {
            // Reached only after checkAllowed(1) approved; any refusal has already been reported
            // there.
            BannerController bannerController = manager.tasks.get( location );
            if ( bannerController != null ) {
                bannerController.show();
            }
        }
    }

    // 1 reports a refused banner to the callback, other values only check
    public final
    boolean checkAllowed ( int mode ) {
        // Allows the banner only with a registry and a banner config that is enabled or absent; a
        // missing AdManager, reference or config counts as enabled. Reported refusal codes are 36
        // for a disabled banner config and 0 for a missing registry.
        if ( manager != null ) {
            AdManager adManager = AdManager.instance;
            ConfigResponse.BannerConfig bannerConfig = null;
            if ( adManager != null ) {
                AtomicReference< ConfigResponse > configRef = adManager.configRef;
                if ( configRef != null ) {
                    ConfigResponse config = configRef.get();
                    if ( config != null ) {
                        bannerConfig = config.banner;
                    }
                }
            }
            if ( bannerConfig != null ? bannerConfig.enabled : true ) {
                return true;
            }
            if ( callback != null && mode == 1 ) {
                ChartboostAdapter$c callback_ = (ChartboostAdapter$c) this.callback;
                if ( !callback_.this$0.onAdCachedCalled.getAndSet(true)
                     && callback_.this$0.mMediationBannerListener != null ) {
                    callback_.this$0.mMediationBannerListener.onAdFailedToLoad(callback_.this$0, 36);
                    ChartboostSingleton.e( callback_.this$0.mChartboostBannerDelegate );
                }
            }
        }
        else {
            if ( callback != null && mode == 1 ) {
                ChartboostAdapter$c callback_ = (ChartboostAdapter$c) this.callback;
                if ( !callback_.this$0.onAdCachedCalled.getAndSet(true)
                     && callback_.this$0.mMediationBannerListener != null ) {
                    callback_.this$0.mMediationBannerListener.onAdFailedToLoad(callback_.this$0, 0);
                    ChartboostSingleton.e( callback_.this$0.mChartboostBannerDelegate );
                }
            }
        }
        return false;
    }

    public
    void showBanner () {
        if ( host == null ) {
            throw new NullPointerException();
        }
        // Returns quietly on old devices, unlike startRefresh, which reports a failure there.
        boolean oldSdk = Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP;
        if ( oldSdk ) {
            return;
        }

        if ( checkAllowed( 2 ) ) {
            // The old refresh timer is stopped and the timers reset before this view becomes the
            // visibility listener, clearing any earlier weak listener first.
            cancelRefreshTimer();
            BannerTimers timers = refreshTimers;
            if ( timers != null ) {
                timers.reset();
            }
            /* restart refresh timer */ {
                if ( timers != null ) {
                    timers.bannerConfig();
                    WeakReference< AdVisibilityListener > weakListener =
                        timers.visibilityListener;
                    if ( weakListener != null ) {
                        weakListener.clear();
                        timers.visibilityListener = null;
                    }
                    timers.visibilityListener = new WeakReference <> ( this );
                    timers.stop();
                    // A new refresh timer is made only if none exists and timers are enabled. Its
                    // timeout is the config's refreshTimeout, or 30.0 when bannerConfig() returns
                    // null.
                    if ( timers.refreshTimer == null && timers.timersEnabled ) {
                        WeakReference< AdVisibilityListener > weakListener2 =
                            timers.visibilityListener;
                        if ( weakListener2 != null ) {
                            ConfigResponse.BannerConfig config =
                                timers.bannerConfig();
                            double timeout =
                                config != null
                                ? config.refreshTimeout
                                : 30.0;
                            timers.refreshTimer = new RefreshTimer ( weakListener2, timeout );
                            timers.refreshTimer.start();
                        }
                    }
                }
            }
            /* update view size */ {
                SdkEventSink layoutHelper = this.layoutHelper;
                BannerHost host = this.host;
                BannerSize size = this.size;
                if (layoutHelper == null) {
                    throw new NullPointerException();
                }
                // Sizes are in dips and are converted to pixels with the host's metrics. For
                // example, STANDARD 320x50 at density 2.0 becomes 640x100, truncated to int. size
                // must not be null, because BannerSize switches on it.
                int width = BannerSize.widthOf(size);
                int height = BannerSize.heightOf(size);
                DisplayMetrics displayMetrics = host.getDisplayMetrics();
                ViewGroup.LayoutParams lp = host.getViewLayoutParams();
                lp.width = (int) TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, width, displayMetrics );
                lp.height = (int) TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, height, displayMetrics );
                host.setViewLayoutParams(lp);
            }
            BannerController bannerController = manager.tasks.get(location);
            if (bannerController != null) {
                bannerController.hide();
            }
        }
    }

    @Override
    public
    void onClicked ( String location, AdClickError clickError ) {
        // A click first re-runs showBanner, which rearms the refresh timer. A click error is only
        // logged: the listener still gets clicked, opened and left-application, in that order.
        showBanner();
        if ( callback != null ) {
            ChartboostAdapter$c callback_ = (ChartboostAdapter$c) this.callback;
            if ( callback_.this$0.mMediationBannerListener != null ) {
                if ( clickError != null ) {
                    Log.w( "BannerAdView2", new StringBuilder().append("Chartboost click event had an error: ").append( clickError ).toString() );
                }
                callback_.this$0.mMediationBannerListener.onAdClicked(callback_.this$0);
                callback_.this$0.mMediationBannerListener.onAdOpened(callback_.this$0);
                callback_.this$0.mMediationBannerListener.onAdLeftApplication(callback_.this$0);
            }
        }
    }

    @Override
    public
    void onDismissed ( String location, AdShowError showError ) {
        // Refreshing stops; only with an adapter callback attached does a new show start and the
        // cache-expiry timer restart.
        cancelRefreshTimer();
        if ( callback != null ) {
            startRefresh();
            restartCacheTimer();
        }
    }

    @Override
    public
    void onCached ( String location, AdError cacheError ) {
        if ( callback != null ) {
            ChartboostAdapter$c callback_ = (ChartboostAdapter$c) this.callback;
            // On the first result only, an error forwards its code and passes the banner delegate
            // to e, while success reports onAdLoaded and then calls showBanner on the adapter's
            // banner view.
            if ( !callback_.this$0.onAdCachedCalled.getAndSet(true)
                 && callback_.this$0.mMediationBannerListener != null ) {
                if ( cacheError != null ) {
                    callback_.this$0.mMediationBannerListener.onAdFailedToLoad(callback_.this$0, cacheError.code);
                    ChartboostSingleton.e( callback_.this$0.mChartboostBannerDelegate );
                }
                else {
                    callback_.this$0.mMediationBannerListener.onAdLoaded(callback_.this$0);
                    callback_.this$0.mChartboostBanner.bannerView.showBanner();
                }
            }
        }
    }

    @Override
    public
    void onVisible () {
        // Each call re-runs showBanner, which resets the timers and arms a new refresh timer.
        showBanner();
    }

    @Override
    public
    void onRequestFailed ( String location, AdError error ) {
        error.toString();
        // Restarts the cache timer, then reports through onCached so the failure obeys the same
        // first-result rule.
        restartCacheTimer();
        onCached( location, error );
    }

    public final
    void restartCacheTimer () {
        // Follows the refresh-timer steps in showBanner: this view replaces the weak load listener
        // and the timers are reset. A CacheExpiryTimer is created only if none exists and timers
        // are enabled, using cacheTimeout from the config or 30.0.
        BannerTimers timers = refreshTimers;
        if ( timers != null ) {
            timers.bannerConfig();
            WeakReference< AdLoadListener > weakListener = refreshTimers.loadListener;
            if ( weakListener != null ) {
                weakListener.clear();
                refreshTimers.loadListener = null;
            }
            refreshTimers.loadListener = new WeakReference < AdLoadListener > ( this );
            refreshTimers.reset();
            if ( refreshTimers.cacheTimer == null && refreshTimers.timersEnabled ) {
                WeakReference< AdLoadListener > weakListener2 = refreshTimers.loadListener;
                if ( weakListener2 != null ) {
                    ConfigResponse.BannerConfig config = refreshTimers.bannerConfig();
                    double timeout = config != null ? config.cacheTimeout : 30.0;
                    refreshTimers.cacheTimer =
                        new CacheExpiryTimer ( weakListener2, timeout );
                    refreshTimers.cacheTimer.start();
                }
            }
        }
    }

    @Override
    public
    void onShown ( String location, AdShowError showError ) {
        showError.toString();
        // Restarts the cache timer and stops refreshing; with a callback it also starts a new
        // show. showBanner runs last, and only when showNow is set.
        restartCacheTimer();
        cancelRefreshTimer();
        if ( callback != null ) {
            startRefresh();
            restartCacheTimer();
        }
        if( showError.showNow ) {
            showBanner();
        }

    }

    public final
    void cancelRefreshTimer () {
        if ( refreshTimers != null ) {
            refreshTimers.stop();
        }
    }

    @Override
    public
    void onDetach () {
        // With a callback attached, queued dispatcher events are flushed if an AdManager instance
        // exists.
        cancelRefreshTimer();
        restartCacheTimer();
        if ( callback != null ) {
            AdManager adManager = AdManager.instance;
            if ( adManager != null ) {
                adManager.dispatcher.flush();
            }
        }
    }

}
