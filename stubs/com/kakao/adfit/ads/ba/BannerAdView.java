/* Stand-in (stubs/) for the AdFit banner view (plain): loadAd answers onAdLoaded once it has
   a client id, else onAdFailed. */
package com.kakao.adfit.ads.ba;

import android.content.Context;
import android.view.View;

import com.kakao.adfit.ads.AdListener;

public class BannerAdView extends View {
    public AdListener listener;
    public String clientId;
    public boolean paused;

    public BannerAdView(Context context) {
        super(context);
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public void loadAd() {
        if (clientId != null && !clientId.isEmpty()) {
            listener.onAdLoaded();
        } else {
            // 1: no client id
            listener.onAdFailed(1);
        }
    }

    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
    }

    public void destroy() {
        listener = null;
    }
}
