package com.velbemex.ptap;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.velbemex.ptap.activity.IntroActivity;
import com.velbemex.ptap.activity.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;

/** Host setup and the app's start, as a user starts it: the launcher, the splash, the main screen. */
public class Harness {

    /** The host can play sound: MediaPlayer.create gets a media length. */
    public static void hostSetup() {
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    public static IntroActivity startIntro() {
        hostSetup();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        ActivityController<IntroActivity> intro = Robolectric.buildActivity(IntroActivity.class, launcher).setup();
        intro.windowFocusChanged(true);
        return intro.get();
    }

    /** Waits for the splash's 5 s timer to start the next screen, and returns its intent. */
    public static Intent nextScreen(IntroActivity intro) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        Intent next;
        while ((next = shadowOf(intro).getNextStartedActivity()) == null && System.currentTimeMillis() < end) {
            Thread.sleep(100);
        }
        return next;
    }

    /** The splash, then the main screen signed in with the account file. */
    public static MainActivity startMain(String accountPath) throws InterruptedException {
        return main(splash(accountPath));
    }

    /** Signs in with the account file from now on, and returns the intent that the splash starts. */
    public static Intent splash(String accountPath) throws InterruptedException {
        if (accountPath == null) {
            System.clearProperty("ptap.account");
        } else {
            System.setProperty("ptap.account", accountPath);
        }
        return nextScreen(startIntro());
    }

    public static MainActivity main(Intent next) {
        return Robolectric.buildActivity(MainActivity.class, next).setup().get();
    }

    /** Runs the main looper until the condition holds (server answers come from other threads). */
    public static boolean idleUntil(java.util.function.BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        boolean met;
        while (!(met = condition.getAsBoolean()) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(20);
        }
        return met;
    }
}
