/*
 * Plays the tap and lane games, the score popup and the oil cost of starting a game under
 * Robolectric, and checks that results reach the game server and the ranking. The main looper runs
 * on emulated time, so timers, countdowns and posted messages advance only inside idle or
 * Harness.idleUntil. Tests that use a GameServer stop it in finally, so it never outlives its
 * test. Answers are found by button tag: each of the five answer buttons is tagged with an index,
 * and the correct one is ga.answerIndex.
 */
package com.velbemex.ptap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.velbemex.ptap.activity.GameActivity;
import com.velbemex.ptap.activity.MainActivity;
import com.velbemex.ptap.activity.PopupActivity;
import com.velbemex.ptap.activity.PtapActivity;
import com.velbemex.ptap.commonUtil.PtapApplication;

import gameserver.GameServer;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GamesTest {

    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    static Button buttonFor(GameActivity ga, int index) {
        // Returns the answer button whose tag equals index.
        for (Button b : new Button[]{ga.answerButton1, ga.answerButton2, ga.answerButton3, ga.answerButton4, ga.answerButton5}) {
            if ((Integer) b.getTag() == index) {
                return b;
            }
        }
        // No button carries that index in its tag.
        throw new AssertionError("no button for " + index);
    }

    @Test
    public void tapGameRoundScoresCombosBurnsAndReturnsTheScore() throws Exception {
        Harness.startIntro();
        GameActivity ga = Robolectric.buildActivity(GameActivity.class).setup().get();
        // A 3-second limit so the round ends soon after the answers.
        ga.timeLimit = 3;
        // 2900 ms of emulated time get the round past its start so timing is on.
        idle(2900);
        assertTrue(ga.isTiming);

        // The first correct answer scores 200, and the five after it add 850 more, reaching 1050,
        // shown with a grouping separator as 1,050.
        buttonFor(ga, ga.answerIndex).performClick();
        assertEquals(200, ga.score);
        for (int i = 0; i < 5; i++) {
            buttonFor(ga, ga.answerIndex).performClick();
        }
        assertEquals(1050, ga.score);
        assertEquals("1,050", ga.scoreText.getText().toString());
        assertTrue(Harness.idleUntil(() -> ga.burningImage.getVisibility() == View.VISIBLE));

        // (answerIndex + 1) % 5 always differs from answerIndex, so this press is wrong; it resets
        // comboCount and, 10 ms later, the round is over.
        buttonFor(ga, (ga.answerIndex + 1) % 5).performClick();
        assertEquals(0, ga.comboCount);
        idle(10);
        assertFalse(ga.gameRunning);

        // The round finishes with result code 1000, the score as a plain string and RESULT_GAME as
        // mode.
        assertTrue(Harness.idleUntil(ga::isFinishing));
        assertEquals(1000, shadowOf(ga).getResultCode());
        assertEquals("1050", shadowOf(ga).getResultIntent().getStringExtra("GAME_SCORE_RESULT"));
        assertEquals("RESULT_GAME", shadowOf(ga).getResultIntent().getStringExtra("RESULT_INTENT_MOD"));
    }

    @Test
    public void leavingARunningRoundStopsItsClockAndAnswerChanges() {
        Harness.startIntro();
        ActivityController<GameActivity> round = Robolectric.buildActivity(GameActivity.class).setup();
        idle(2900);
        GameActivity ga = round.get();
        assertTrue(ga.isTiming);
        // After teardown, no CHANGE_ANSWER message may remain queued.
        round.pause().stop().destroy();
        // 1007: CHANGE_ANSWER. A task that its timer has dropped can't be cancelled again.
        assertFalse(ga.handler.hasMessages(1007));
        assertFalse(ga.timerTask.cancel());
    }

    static void touchCell(PtapActivity pa, int lane) {
        float side = PtapApplication.cellSize;
        // A down event at the centre of a cell in the given lane, 4.5 cells down; e.g. lane 2 with
        // cellSize 100 gives (250, 450).
        pa.gameLayout.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, (lane + 0.5f) * side, 4.5f * side, 0));
    }

    @Test
    public void laneRoundCountsDownScoresTouchesOnTheCarAndTheRankingShowsTheNewBest() throws Exception {
        GameServer server = new GameServer().start();
        try {
            // User 1002 starts at 500, below the 600 this round makes, so the signed-in user ends
            // first in the ranking.
            server.user("1002").bestScore = 500;
            MainActivity main = SocialListsTest.signIn(MainActivityTest.ACCOUNT);
            main.findViewById(R.id.btn_game_lane).performClick();
            Intent start = shadowOf(main).getNextStartedActivity();
            PtapActivity pa = Robolectric.buildActivity(PtapActivity.class, start).setup().get();
            // At 900 ms the ready image shows without a redraw; by 1900 ms it is go, and a second
            // later the round has started with no image shown.
            idle(900);
            assertSame(PtapApplication.readyBitmap, pa.gameView.shownImage());
            assertFalse(pa.gameView.state.startRedraw);
            idle(1000);
            assertSame(PtapApplication.goBitmap, pa.gameView.shownImage());
            // A 1-second limit so the round ends soon after the touches.
            pa.timeLimit = 1;
            idle(1000);
            assertTrue(pa.gameStarted);
            assertNull(pa.gameView.shownImage());

            // Three touches on the car's lane and one on the next lane give 600, so each hit here
            // is worth 200.
            for (int i = 0; i < 3; i++) {
                touchCell(pa, pa.lane);
            }
            touchCell(pa, (pa.lane + 1) % 5);
            assertEquals("600", ((TextView) pa.findViewById(R.id.scoreTV)).getText().toString());
            assertTrue(Harness.idleUntil(pa::isFinishing));
            assertSame(PtapApplication.gameOverBitmap, pa.gameView.shownImage());
            assertEquals("600", shadowOf(pa).getResultIntent().getStringExtra("GAME_SCORE_RESULT"));

            // Handing the result to main sends the score; the server then stores 600 as the best,
            // and row 0 of the rank tab shows it.
            shadowOf(main).receiveResult(start, shadowOf(pa).getResultCode(), shadowOf(pa).getResultIntent());
            assertTrue(Harness.idleUntil(() -> shadowOf(main).getNextStartedActivity() != null));
            assertEquals(600, server.user("1001").bestScore);
            assertSame(PtapApplication.userInfo, main.friendItems.get(0));
            assertEquals("600", ((TextView) SocialListsTest.row(main, R.id.tab_rank, 0).findViewById(R.id.score)).getText().toString());
        } finally {
            server.stop();
        }
    }

    @Test
    public void popupShowsTheScoreThenTheLevelUpAndCloses() {
        // A level-up popup: sum 12000, bonus 0, new level 2.
        Intent levelUp = new Intent(RuntimeEnvironment.getApplication(), PopupActivity.class)
                .putExtra("sum_score", "12000").putExtra("bonus_score", "0").putExtra("isLevelUp", true).putExtra("level", "2");
        PopupActivity pop = Robolectric.buildActivity(PopupActivity.class, levelUp).setup().get();
        assertEquals("12000", pop.sumScoreText.getText().toString());
        // Closing the score screen shows the level-up layer instead of finishing; back then
        // finishes with screenState 2.
        pop.findViewById(R.id.btn_score_close).performClick();
        assertEquals(View.VISIBLE, pop.levelUpLayer.getVisibility());
        assertEquals("2", pop.levelUpText.getText().toString());
        pop.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(pop.isFinishing());
        assertEquals(2, pop.screenState);

        // Without a level-up, back finishes from the score screen, and screenState stays 1 even
        // after a second back.
        Intent plain = new Intent(levelUp).putExtra("isLevelUp", false);
        PopupActivity score = Robolectric.buildActivity(PopupActivity.class, plain).setup().get();
        score.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(score.isFinishing());
        score.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(1, score.screenState);
    }

    @Test
    public void aGameStartSpendsOneOilAndNothingStartsWithout() throws Exception {
        MainActivity main = Harness.startMain(MainActivityTest.ACCOUNT);
        main.findViewById(R.id.btn_game_tap).performClick();
        assertEquals(GameActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // After one tap-game start, the stored count for user 1001 and oilCount both read 4.
        assertEquals(4, PtapApplication.userPrefs.getInt("GAME_OIL_COUNT1001", 0));
        assertEquals(4, main.oilCount);

        // One extra oil is spent before the stored count: extraOil falls to 0 and oilCount stays
        // 4.
        PtapApplication.userInfo.extraOil = 1;
        main.findViewById(R.id.btn_game_lane).performClick();
        assertEquals(PtapActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertEquals(0, PtapApplication.userInfo.extraOil);
        assertEquals(4, main.oilCount);

        // With no oil stored, no game starts and the no_oil toast shows.
        MainActivityTest.storeOil(0, System.currentTimeMillis());
        main.findViewById(R.id.btn_game_tap).performClick();
        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals(main.getString(R.string.no_oil), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aGameResultGoesToTheServerAndThePopupShowsItsAnswer() throws Exception {
        GameServer server = new GameServer().start();
        try {
            MainActivity main = SocialListsTest.signIn(MainActivityTest.ACCOUNT);
            // A 12000 result gives a popup with bonus 0 and a level-up to 2; the next 1000 gives
            // sum 13100, i.e. 12000 + 1000 + bonus 100, with no level-up.
            main.onActivityResult(MainActivity.REQUEST_GAME, 1000, new Intent().putExtra("GAME_SCORE_RESULT", "12000"));
            Intent[] popup = new Intent[1];
            assertTrue(Harness.idleUntil(() -> (popup[0] = shadowOf(main).getNextStartedActivity()) != null));
            assertEquals(PopupActivity.class.getName(), popup[0].getComponent().getClassName());
            assertEquals("12000", popup[0].getStringExtra("sum_score"));
            assertEquals("0", popup[0].getStringExtra("bonus_score"));
            assertTrue(popup[0].getBooleanExtra("isLevelUp", false));
            assertEquals("2", popup[0].getStringExtra("level"));

            main.onActivityResult(MainActivity.REQUEST_GAME, 1000, new Intent().putExtra("GAME_SCORE_RESULT", "1000"));
            assertTrue(Harness.idleUntil(() -> (popup[0] = shadowOf(main).getNextStartedActivity()) != null));
            assertEquals("13100", popup[0].getStringExtra("sum_score"));
            assertEquals("100", popup[0].getStringExtra("bonus_score"));
            assertFalse(popup[0].getBooleanExtra("isLevelUp", true));
        } finally {
            server.stop();
        }
    }
}
