/*
 * Drives the main screen's oil: slots refilled one per period from a stored use time, the
 * countdown label, the refill timer, and the alarm and notification set on leaving. It also covers
 * failed sign-in, rotation and the settings toggles. Each test seeds the user preferences before
 * the main screen is built, because the screen reads the count and use time when it starts.
 */
package com.velbemex.ptap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import com.velbemex.ptap.activity.MainActivity;
import com.velbemex.ptap.commonUtil.PtapApplication;

import app.game.task.MainTimeUpdater;

import java.time.Duration;
import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Read by the splash through the ptap.account property; its user is Mina, whose id 1001 ends
     * the preference keys.
     */
    static final String ACCOUNT = "src/test/resources/sample-account.json";

    /**
     * commit returns after the write, so the screen built next reads these values.
     */
    static void storeOil(int count, long useTime) {
        RuntimeEnvironment.getApplication().getSharedPreferences("com.velbemex.ptap_USER", 0).edit()
                .putInt("GAME_OIL_COUNT1001", count).putLong("GAME_OIL_USE_TIME1001", useTime).commit();
    }

    @Test
    public void oilEarnedSinceTheUseTimeFillsASlotAndTheTimerShowsTheRest() throws Exception {
        android.content.Intent next = Harness.splash(ACCOUNT);
        // The asserted 07:50 fits an 8-minute period: 490000 ms elapsed refills one slot (3 to 4),
        // carries 10000 ms into the next and leaves 470000 ms, which is 07:50. A clock tick during
        // setup can show 07:49.
        storeOil(3, System.currentTimeMillis() - 490000);
        MainActivity main = Harness.main(next);
        // Lets posted main-looper work, such as the first timer update, run before the views are
        // read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));

        assertEquals("Mina", PtapApplication.userInfo.name);
        assertEquals(4, main.oilCount);
        assertEquals(4, PtapApplication.userPrefs.getInt("GAME_OIL_COUNT1001", 0));
        String timer = ((TextView) main.findViewById(R.id.oil_count_text)).getText().toString();
        assertTrue(timer, timer.equals("07:50") || timer.equals("07:49"));
        assertEquals(PtapApplication.gasBitmap, ((BitmapDrawable) ((ImageView) main.findViewById(R.id.oil_4)).getDrawable()).getBitmap());
        assertEquals(PtapApplication.noneGasBitmap, ((BitmapDrawable) ((ImageView) main.findViewById(R.id.oil_5)).getDrawable()).getBitmap());
    }

    @Test
    public void fullOilShowsMaxOrTheExtraOilAndLessShowsTheTimeLeftInAnyZone() throws Exception {
        MainActivity main = Harness.startMain(ACCOUNT);
        // Stops the screen's own timers so only the manual runs below change the label.
        main.cancelTimers();
        TextView label = main.findViewById(R.id.oil_count_text);
        // With full oil the label reads MAX, and with extra oil a plus count.
        new MainTimeUpdater(main).run();
        assertEquals("MAX", label.getText().toString());
        PtapApplication.userInfo.extraOil = 2;
        new MainTimeUpdater(main).run();
        assertEquals("+2", label.getText().toString());

        storeOil(4, System.currentTimeMillis());
        // 125000 ms is 125 s, so the label must read 02:05.
        main.remainingTime = 125000;
        TimeZone zone = TimeZone.getDefault();
        // A zone offset by five and a half hours would shift the minutes if the time left were
        // formatted as a clock time, so 02:05 here shows the label ignores the zone; the finally
        // block restores the default for later tests.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
        try {
            new MainTimeUpdater(main).run();
        } finally {
            TimeZone.setDefault(zone);
        }
        assertEquals("02:05", label.getText().toString());
    }

    @Test
    public void theTimerRunningOutRestoresTheOil() throws Exception {
        android.content.Intent next = Harness.splash(ACCOUNT);
        // 478500 ms elapsed leaves 1500 ms of the period, so the count starts at 2 and the timer
        // must reach 3 within the 10 s wait.
        storeOil(2, System.currentTimeMillis() - 478500);
        MainActivity main = Harness.main(next);
        assertEquals(2, main.oilCount);
        Harness.idleUntil(() -> main.oilCount == 3);
        assertEquals(3, main.oilCount);
    }

    @Test
    public void withoutAnAccountTheSignInFailsWithTheErrorDialog() throws Exception {
        // A null path clears the property, so no account is read and sign-in fails.
        Harness.startMain(null);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.network_die_msg),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void aRotationKeepsTheOilSlotsAndSounds() throws Exception {
        storeOil(3, System.currentTimeMillis());
        // recreate rebuilds the activity as a rotation does; the new instance must still draw slot
        // one and keep the drive sounds loaded.
        MainActivity rotated = Robolectric.buildActivity(MainActivity.class, Harness.splash(ACCOUNT)).setup().recreate().get();
        assertNotNull(((BitmapDrawable) ((ImageView) rotated.findViewById(R.id.oil_1)).getDrawable()).getBitmap());
        assertNotNull(PtapApplication.driveSoundPool.getSoundPool());
    }

    @Test
    public void togglesStoreTheSettings() throws Exception {
        MainActivity main = Harness.startMain(ACCOUNT);
        // Both toggles start enabled, so one click each turns them off and stores that choice.
        main.findViewById(R.id.sound_toggle).performClick();
        main.findViewById(R.id.effect_toggle).performClick();
        assertFalse(PtapApplication.settingPrefs.getBoolean("OPTION_SOUND_ENABLED", true));
        assertFalse(PtapApplication.settingPrefs.getBoolean("OPTION_EFFECT_ENABLED", true));
        assertFalse(PtapApplication.isSoundEnabled());
    }

    @Test
    public void leavingWithMissingOilSetsTheAlarmWhoseBroadcastPostsTheNotification() throws Exception {
        // Three of five slots with the use time 10 s ago means two periods must pass to refill
        // both, which sets the alarm time.
        long useTime = System.currentTimeMillis() - 10000;
        storeOil(3, useTime);
        MainActivity main = Harness.startMain(ACCOUNT);
        main.onPause();

        AlarmManager alarms = (AlarmManager) main.getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
        assertEquals(useTime + 2 * MainActivity.OIL_PERIOD, alarm.getTriggerAtMs());
        // Fires the alarm's pending intent and idles the main looper so the broadcast is delivered
        // and posts notification 0.
        alarm.operation.send();
        shadowOf(Looper.getMainLooper()).idle();

        NotificationManager notifications = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(notifications).getNotification(0);
        assertNotNull(notification);
        assertEquals(main.getString(R.string.noti_title), shadowOf(notification).getContentTitle());
        assertEquals(main.getString(R.string.ppang), notification.tickerText);
    }
}
