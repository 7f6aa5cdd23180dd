/*
 * Serves banner ads from the AdFit SDK through the mediation custom-event interface.
 * requestBannerAd throttles requests, builds a BannerAdView from the comma-separated server
 * parameter and starts loading it. The AdFit listener callbacks and a three-second timer then
 * report the outcome to the stored mediation listener. The adLoaded flag is shared between the
 * callbacks and the timer, so the timer reports only when no callback has run first. onPause,
 * onResume and onDestroy pass lifecycle events to the current view, and onDestroy also releases
 * it.
 */
package com.google.ads.mediation;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.mediation.customevent.CustomEventAdapter;
import com.google.android.gms.ads.mediation.customevent.CustomEventBanner;
import com.google.android.gms.internal.ads.zzbba;
import com.kakao.adfit.ads.AdListener;
import com.kakao.adfit.ads.ba.BannerAdView;

import d.f.b.c.a.b0.f0.b_2;
import d.f.b.c.a.b0.f_2;
import d.f.b.c.a.e_2;

public class AdmobAdfitBanner implements CustomEventBanner {
    /**
     * Static, so the one-second throttle applies across every instance of this class in the
     * process, not per banner.
     */
    public static long lastRequestTime = 0;
    public b_2 mediationListener;
    /**
     * Set to true by either AdFit callback or by the timer; once it is true, the timer reports
     * nothing.
     */
    public boolean adLoaded = false;
    public BannerAdView adView = null;

    @Override
    public void onDestroy() {
        try {
            if (this.adView != null) {
                View view = this.adView;
                // The view is detached from any parent ViewGroup before destroy(), so the host
                // layout no longer holds it.
                if (view != null && view.getParent() != null && (view.getParent() instanceof ViewGroup)) {
                    ((ViewGroup) view.getParent()).removeView(view);
                }

                this.adView.destroy();
                this.adView = null;
            }

        } catch (Exception e) {
            // If detaching or destroying throws, the reference is still dropped, so later
            // lifecycle calls do nothing.
            this.adView = null;
            Log.getStackTraceString(e);
        }
    }

    @Override
    public void onPause() {
        if (this.adView != null) {
            this.adView.pause();
        }
    }

    @Override
    public void onResume() {
        if (this.adView != null) {
            this.adView.resume();
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void requestBannerAd(Context context, b_2 listener, String serverParameter, e_2 size, f_2 request, Bundle customEventExtras) {
        // Stored before any check, so every exit path below, including the throttle and error
        // cases, can report through it.
        mediationListener = listener;

        try {
            long now = System.currentTimeMillis();
            // Requests arriving within one second of the previous one are rejected.
            if ((now - lastRequestTime) < 1000) {
                if (mediationListener != null) {
                    ((CustomEventAdapter.b_2) mediationListener).b(3);
                }

                return;
            }
            // Only accepted requests update the timestamp, so rejected requests do not extend the
            // window: requests at 0 ms and 1500 ms both proceed, while one at 900 ms is refused.
            lastRequestTime = now;

            // A null serverParameter throws here and falls into the catch, which reports b(0); an
            // empty one reports b(3) instead.
            if (!serverParameter.isEmpty()) {
                // For "abc,xyz" the client id becomes "abc"; a value with no comma yields a single
                // element, which is used as the client id.
                String[] values = serverParameter.split(",");
                String clientId = values[0];
                String unitId = null;
                if (values.length > 1) {
                    unitId = values[1];
                }
                adView = new BannerAdView(context);
                adView.setAdListener(new AdListener() {
                    @Override
                    public void onAdFailed(int errorCode) {
                        // A failure also ends the request, so the timeout does not report again.
                        adLoaded = true;
                        if (mediationListener != null) {
                            ((CustomEventAdapter.b_2) mediationListener).b(3);
                        }
                    }

                    @Override
                    public void onAdLoaded() {
                        adLoaded = true;

                        if (mediationListener != null) {
                            BannerAdView loadedView = adView;
                            CustomEventAdapter.b_2 adapterListener = (CustomEventAdapter.b_2) mediationListener;
                            zzbba.zzee("Custom event adapter called onAdLoaded.");
                            CustomEventAdapter adapter = adapterListener.a;
                            // The adapter's field is pointed at the loaded view before the
                            // listener's onAdLoaded is called with that adapter.
                            adapter.a = loadedView;
                            adapterListener.b.onAdLoaded(adapter);
                        }
                    }

                    @Override
                    public void onAdClicked() {
                        // Each click invokes three listener methods in the order a, d, c.
                        if (mediationListener != null) {
                            ((CustomEventAdapter.b_2) mediationListener).a();
                            ((CustomEventAdapter.b_2) mediationListener).d();
                            ((CustomEventAdapter.b_2) mediationListener).c();
                        }
                    }
                });
                adView.setClientId(clientId);
                adView.loadAd();
                // Report a failure if nothing has loaded within three seconds.
                Handler handler = new Handler();
                // new Handler() binds to the calling thread's Looper, so the timeout runs on that
                // thread; with no Looper the constructor throws and the catch reports b(0),
                // although loadAd has already been called.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Reports b(2) only if neither AdFit callback has set the flag within the
                        // 3000 ms window.
                        if (!adLoaded) {
                            adLoaded = true;
                            if (mediationListener != null) {
                                ((CustomEventAdapter.b_2) mediationListener).b(2);
                            }
                        }
                    }
                }, 3000);
            } else {
                if (mediationListener != null) {
                    ((CustomEventAdapter.b_2) mediationListener).b(3);
                }

                return;
            }
        } catch (Exception e) {
            if (mediationListener != null) {
                ((CustomEventAdapter.b_2) mediationListener).b(0);
            }

            return;
        }
    }
}
