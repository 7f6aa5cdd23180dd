/*
 * Shows the activity's comboImage when a combo animation starts and hides it again with GONE when
 * the animation ends, so the image is on screen only while it animates; repeats change nothing.
 */
package app.game.task;

import android.view.View;
import android.view.animation.Animation;

import com.velbemex.ptap.activity.PtapActivity;

public class ActivityAnimationListener implements Animation.AnimationListener {

    public final PtapActivity activity;

    public ActivityAnimationListener(PtapActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        activity.comboImage.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    @Override
    public void onAnimationStart(Animation animation) {
        activity.comboImage.setVisibility(View.VISIBLE);
    }
}
