/*
 * Runs as a background loop that, while activity.gameRunning stays true, posts message 780 to the
 * handler, waits 100 ms, posts 781 and waits 150 ms, so one full cycle takes about 250 ms.
 */
package app.game.task;

import android.util.Log;

import com.velbemex.ptap.activity.GameActivity;

public class GameMessageLoop implements Runnable {

    public final GameActivity activity;

    public GameMessageLoop(GameActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // alternately sends 780 and 781 while the game is running
        while (activity.gameRunning) {
            try {
                activity.handler.sendEmptyMessage(780);
                Thread.sleep(100);
                activity.handler.sendEmptyMessage(781);
                Thread.sleep(150);
            } catch (Exception ex) {
                // Every exception, an interrupted sleep included, is caught inside the loop, so
                // the loop ends only when gameRunning turns false.
                Log.getStackTraceString(ex);
            }
        }

    }
}
