/*
 * The view that hosts a banner: BannerAdView2.showBanner reads its display metrics and layout
 * params, resizes them and writes them back.
 */
package app.sdk.banner;

import android.util.DisplayMetrics;
import android.view.ViewGroup;

import app.sdk.AdManager;

public
interface BannerHost {

    AdManager.CommandTask getSdkCommand ();

    DisplayMetrics getDisplayMetrics ();

    ViewGroup.LayoutParams getViewLayoutParams ();

    void setViewLayoutParams ( ViewGroup.LayoutParams lp );

}
