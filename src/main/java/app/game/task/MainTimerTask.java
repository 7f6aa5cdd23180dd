/*
 * Runs on the Timer's thread and only passes the activity to MainActivity.postOnMainThread, which
 * carries out the periodic work.
 */
package app.game.task;

import com.velbemex.ptap.activity.MainActivity;

import java.util.TimerTask;

public class MainTimerTask extends TimerTask {

    public final MainActivity activity;

    public MainTimerTask(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        MainActivity.postOnMainThread(activity);
    }
}
