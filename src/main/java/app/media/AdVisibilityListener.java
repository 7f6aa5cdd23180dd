/*
 * Ad callback that makes the given layout visible when the ad is clicked, closed, fails to load or
 * sends the user out of the app. Impression, load and open events leave the layout as it is.
 */
package app.media;

import android.view.View;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;

public final class AdVisibilityListener extends AdListener {

   public final RelativeLayout layout;

   public AdVisibilityListener(RelativeLayout layout) {
      this.layout = layout;
   }

   @Override public void onAdClicked() {
      layout.setVisibility(View.VISIBLE);
   }

   @Override public void onAdClosed() {
      layout.setVisibility(View.VISIBLE);
   }

   @Override public void onAdFailedToLoad(int errorCode) {
      layout.setVisibility(View.VISIBLE);
   }

   @Override public void onAdImpression() {}
   
   @Override public void onAdLoaded() {}
   
   @Override public void onAdLeftApplication() {
      layout.setVisibility(View.VISIBLE);
   }

   @Override public void onAdOpened() {}

}
