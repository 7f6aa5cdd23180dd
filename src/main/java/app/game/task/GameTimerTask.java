/*
 * On each timer run while isResumed is set, counts timeLimit down by one, shows it on
 * timerSeekBar, and sends message 444 to the handler once the bar's progress is zero.
 */
package app.game.task;

import com.velbemex.ptap.activity.GameActivity;

import java.util.TimerTask;

public class GameTimerTask extends TimerTask {

    public final GameActivity activity;

    public GameTimerTask(GameActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.isResumed) {
            activity.timeLimit--;
            activity.timerSeekBar.setProgress(activity.timeLimit);
            // The check reads the bar's progress rather than timeLimit itself.
            if (activity.timerSeekBar.getProgress() == 0) {
                // time over
                activity.handler.sendEmptyMessage(444);
            }
        }
    }
}
