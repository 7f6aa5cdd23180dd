/*
 * Ties GameActivity's comboImage to a combo animation: it becomes VISIBLE when the animation
 * starts and GONE, freeing its layout space, when the animation ends; repeats leave it as it is.
 */
package app.game.task;

import android.view.View;
import android.view.animation.Animation;

import com.velbemex.ptap.activity.GameActivity;

public class GameAnimationListener implements Animation.AnimationListener {

    public final GameActivity activity;

    public GameAnimationListener(GameActivity activity) {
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
