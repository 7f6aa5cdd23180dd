/*
 * Each timer run, while the activity is resumed, lowers timeLimit by one and mirrors it onto
 * gameTimerBar, then sends message 444 to the activity's handler once the bar reads zero.
 */
package app.game.task;

import com.velbemex.ptap.activity.PtapActivity;

import java.util.TimerTask;

public class ActivityTimerTask extends TimerTask {

    public final PtapActivity activity;

    public ActivityTimerTask(PtapActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // When resumed is false the run does nothing, so a paused activity keeps its remaining
        // time.
        if (activity.resumed) {
            activity.timeLimit--;
            activity.gameTimerBar.setProgress(activity.timeLimit);
            if (activity.gameTimerBar.getProgress() == 0) {
                // time over
                activity.handler.sendEmptyMessage(444);
            }
        }
    }
}
