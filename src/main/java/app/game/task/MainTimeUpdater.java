/*
 * Updates MainActivity's oil label once per run and then lowers remainingTime by 50. remainingTime
 * is formatted as mm:ss, and when it falls below 50 oilCountHandler gets message 0. If the current
 * user's stored oil count is 5, the label shows the extra oil as "+n" or the max string instead of
 * the countdown.
 */
package app.game.task;

import android.util.Log;

import com.velbemex.ptap.R;
import com.velbemex.ptap.activity.MainActivity;
import com.velbemex.ptap.commonUtil.PtapApplication;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

public class MainTimeUpdater implements Runnable {

    public final MainActivity activity;

    public MainTimeUpdater(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        try {
            // render the timer on textview
            SimpleDateFormat dateFormat = new SimpleDateFormat("mm:ss", Locale.getDefault());
            // With UTC the value is formatted as a plain duration, so the device's time zone
            // offset cannot shift the minutes.
            dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            // remainingTime is formatted as minutes:seconds, so 125000 shows as 02:05.
            String timerText = dateFormat.format(activity.remainingTime);
            // The test runs before the subtraction below: with 40 left, message 0 is sent now and
            // remainingTime then becomes -10.
            if (activity.remainingTime < 50) {
                activity.oilCountHandler.sendEmptyMessage(0);
            }

            // 5 is also the default when no count is stored, so a user with no saved count gets
            // "+n" or max rather than a timer.
            if (PtapApplication.userPrefs.getInt("GAME_OIL_COUNT" + PtapApplication.userInfo.id, 5) == 5) {
                if (PtapApplication.userInfo.extraOil > 0) {
                    activity.oilCountText.setText(String.format(Locale.ENGLISH, "+%d", PtapApplication.userInfo.extraOil));
                } else {
                    // A full count with no extra oil, for example extraOil 0, shows the max
                    // string.
                    activity.oilCountText.setText(activity.getResources().getString(R.string.max));
                }
            } else {
                activity.oilCountText.setText(timerText);
            }
            // decrease the remaining time
            activity.remainingTime -= 50;
        } catch (Exception ex) {
            Log.getStackTraceString(ex);
        }
    }
}
