/*
 * Checks the splash screen, started from the launcher with window focus. It must fill the app-wide
 * preferences, sound pools and bitmaps, then start the main screen exactly once.
 */
package com.velbemex.ptap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.velbemex.ptap.activity.IntroActivity;
import com.velbemex.ptap.activity.MainActivity;
import com.velbemex.ptap.commonUtil.PtapApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class IntroActivityTest {

    @Test
    public void splashSetsSharedStateAndOpensMainScreenOnceAfterFocus() throws Exception {
        IntroActivity intro = Harness.startIntro();
        // Losing and regaining focus gives the splash a second focus event, and the last check
        // proves it still starts the main screen only once.
        intro.onWindowFocusChanged(false);
        intro.onWindowFocusChanged(true);
        assertNotNull(PtapApplication.userPrefs);
        assertNotNull(PtapApplication.settingPrefs);
        assertNotNull(PtapApplication.driveSoundPool);
        assertNotNull(PtapApplication.readySoundPool);
        assertNotNull(PtapApplication.burningBitmap);
        // Five cells span the screen width, so a 1080-pixel screen gives 216-pixel cells, and the
        // car bitmap is scaled to one cell.
        assertEquals(PtapApplication.screenWidth / 5, PtapApplication.cellSize);
        assertEquals(PtapApplication.cellSize, PtapApplication.carBitmap0.getWidth());

        Intent next = Harness.nextScreen(intro);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("RESULT_INTRO", next.getStringExtra("RESULT_INTENT_MOD"));
        // Half a second after the first start, no further start may be queued.
        Thread.sleep(500);
        assertNull(shadowOf(intro).getNextStartedActivity());
    }
}
