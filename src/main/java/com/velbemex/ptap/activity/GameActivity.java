/*
 * Runs one timed round of a tap-the-matching-picture game: a target image shows one of five
 * values, five buttons carry those values in shuffled order, and each tap either scores points or
 * resets the combo. Nearly all timing flows through GameMainHandler messages on the UI thread. A
 * Ready/Go countdown leads to READY_3, which starts the Timer and a self-rescheduling
 * CHANGE_ANSWER chain. GAMEOVER leads through CLOSE_BACKDROP to FINISH_GAME, which returns the
 * score. A combo of more than five right answers starts a GameMessageLoop thread, which any miss,
 * combo timeout or onDestroy stops; bitmaps and drawables come from PtapApplication statics that
 * IntroActivity fills.
 */
package com.velbemex.ptap.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.velbemex.ptap.R;
import com.velbemex.ptap.commonUtil.PtapApplication;

import d.f.b.c.e.p.l;

import app.game.task.GameAnimationListener;
import app.game.task.GameMessageLoop;
import app.game.task.GameTimerTask;

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Handles clicks of all five answer buttons itself; each button's tag carries its option value, so
 * one onClick serves them all.
 */
public class GameActivity extends Activity implements View.OnClickListener {
    /**
     * A fixed-size list view backed by options, so Collections.shuffle in onCreate reorders the
     * options array in place too.
     */
    public List<String> shuffledOptions;
    /**
     * The five option values as strings; onCreate parses each to an int button tag, so every value
     * must stay a numeral from 0 to 4 or no button could match answerIndex.
     */
    public final String[] options = new String[]{"0", "1", "2", "3", "4"};
    /**
     * Index 0 to 4 of the target picture; a tap is right when the tapped button's tag equals it.
     */
    public int answerIndex;

    /**
     * Backdrop cells behind the buttons; their background marks a tap right or wrong until
     * RESET_CELLS restores it.
     */
    public RelativeLayout answerBackLayout1, answerBackLayout2, answerBackLayout3, answerBackLayout4, answerBackLayout5;
    public Button answerButton1, answerButton2, answerButton3, answerButton4, answerButton5;
    public ImageView answerImage, burningImage, readyGoImage, gameOverImage, comboImage;

    public int score;
    /**
     * Right answers in a row; a wrong tap or a second without a right answer sets it back to 0.
     */
    public int comboCount;
    public TextView scoreText;

    public Timer timer;
    public TimerTask timerTask;

    public Random random;

    public Animation comboAnimation, fadeAnimation;

    /**
     * gameRunning blocks START_BURNING from starting a second thread; isTiming is true from
     * READY_3 until FINISH_GAME and lets onResume restart the music only during play.
     */
    public boolean gameRunning = false, isResumed = false, isTiming = false;
    public Dialog readyDialog;
    /**
     * Seconds of play; READY_3 uses it as the seek bar's max and starting progress.
     */
    public int timeLimit = 40;
    public SeekBar timerSeekBar;

    public Thread gameThread;

    /**
     * Decimal score text for the result Intent; it stays null until the first right answer, so
     * both result paths send "0" in that case.
     */
    public String scoreString;

    /**
     * Result code passed to setResult by both the back key and FINISH_GAME.
     */
    private final static int RESULT_GAME_RANK = 1000;
    /**
     * Delays in ms: SECOND paces the countdown, the combo window and the timer; MILI_SECOND_DEC
     * delays cell and picture restores; MILI_SECOND_ANS is how long before each answer change the
     * fade starts.
     */
    private final static int SECOND = 1000, MILI_SECOND_DEC = 100, MILI_SECOND_ANS = 700;
    /**
     * Message codes for GameMainHandler; each must be distinct, which the switch in handleMessage
     * enforces at compile time.
     */
    private final static int COMBO_TIMEOUT = 200, RESET_CELLS = 447, FADE_ANSWER = 448, GAMEOVER = 444, GAMEOVER_SOUND = 446, CLOSE_BACKDROP = 445, FINISH_GAME = 1001, CHANGE_ANSWER = 1007, START_BURNING = 778,
            READY_1 = 1003, READY_2 = 1004, READY_3 = 1005, ANSWER_FAILED = 779, ANSWER_RIGHT = 202, SCORE_ADDED = 203,
            BURNING_ON = 780, BURNING_OFF = 781, ANIMATION_COMBO = 777;

    /**
     * Built during construction on the main thread with the no-argument Handler constructor, so
     * every message here runs on the UI thread and may touch views.
     */
    public final GameMainHandler handler = new GameMainHandler(GameActivity.this);

    // Picks a random delay of 2.5 to 4.9 seconds, queues the fade shortly before it ends and returns it.
    public static long scheduleNextAnswer(GameActivity activity) {
        // nextInt(25) gives 0 to 24, so steps is 25 to 49; with steps = 30 the delay is 3000 ms
        // and FADE_ANSWER fires at 2300 ms, 700 ms before the change.
        long steps = activity.random.nextInt(25) + 25;
        long delay = steps * 100L;
        activity.handler.sendEmptyMessageDelayed(FADE_ANSWER, delay - MILI_SECOND_ANS);
        return delay;
    }

    /**
     * Static entry point that lets the handler's ANSWER_FAILED case stop the burning thread.
     */
    public static void stopGameThread(GameActivity activity) {
        activity.haltGameThread();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        comboCount = 0;

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);

        // random
        random = new Random();

        shuffledOptions = Arrays.asList(options);

        setContentView(R.layout.game_activity);

        timeLimit = 40;

        ImageView backgroundImage = (ImageView) findViewById(R.id.game_background);
        // Relies on IntroActivity having already set PtapApplication.gameBackgroundBitmap.
        backgroundImage.setImageBitmap(PtapApplication.gameBackgroundBitmap);

        LayoutInflater li = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogView = li.inflate(R.layout.start_dialog, null);
        readyGoImage = (ImageView) dialogView.findViewById(R.id.readygo_img);
        readyDialog = new Dialog(this, R.style.CustomDialogTrans);
        if (readyDialog.getWindow() != null) {
            readyDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        readyDialog.setContentView(dialogView);
        // Not cancelable, so the back key can't dismiss the dialog mid-countdown.
        readyDialog.setCancelable(false);
        try {
            if (!readyDialog.isShowing()) {
                readyDialog.show();
                // The image starts hidden so the dialog shows nothing until READY_1 sets the Ready
                // picture.
                readyGoImage.setVisibility(View.GONE);
                // Countdown timeline: READY_1 at 850 ms, READY_2 at 1850 ms, READY_3 at 2850 ms,
                // when play starts.
                handler.sendEmptyMessageDelayed(READY_1, 850);
            }
        } catch (Exception e) {
            Log.getStackTraceString(e);
        }

        burningImage = (ImageView) findViewById(R.id.burning_back);
        burningImage.setImageBitmap(PtapApplication.burningBitmap);

        LinearLayout gameLayoutBack = (LinearLayout) findViewById(R.id.game_layout_back);
        RelativeLayout.LayoutParams backParams = (RelativeLayout.LayoutParams) gameLayoutBack.getLayoutParams();
        // Square game area, as tall as the screen is wide.
        backParams.height = backParams.width = PtapApplication.screenWidth;
        gameLayoutBack.setLayoutParams(backParams);

        // Each button row is a quarter of the screen width tall; at 1080 px that is 270 px, with a
        // 27 px top margin on the upper row.
        LinearLayout.LayoutParams topparams = new LinearLayout.LayoutParams(PtapApplication.screenWidth, PtapApplication.screenWidth / 4);
        topparams.topMargin = PtapApplication.screenWidth / 40;
        LinearLayout.LayoutParams bottomparams = new LinearLayout.LayoutParams(PtapApplication.screenWidth, PtapApplication.screenWidth / 4);

        LinearLayout top = (LinearLayout) findViewById(R.id.answer_top_btns);
        LinearLayout bottom = (LinearLayout) findViewById(R.id.answer_bottom_btns);
        top.setLayoutParams(topparams);
        bottom.setLayoutParams(bottomparams);

        answerImage = (ImageView) findViewById(R.id.answer_img);
        answerIndex = random.nextInt(5);
        answerImage.setImageBitmap(PtapApplication.getBitmapSlot(answerIndex));

        // Cells are width/4 − width/30 square with width/50 side margins; at 1080 px that is 270 −
        // 36 = 234 px cells and 21 px margins.
        LinearLayout.LayoutParams fivebtnparams = new LinearLayout.LayoutParams(PtapApplication.screenWidth / 4 - PtapApplication.screenWidth / 30, PtapApplication.screenWidth / 4 - PtapApplication.screenWidth / 30);
        fivebtnparams.rightMargin = fivebtnparams.leftMargin = PtapApplication.screenWidth / 50;
        // All five cells share one LayoutParams object, so a later change to it resizes them
        // together.
        answerBackLayout1 = (RelativeLayout) findViewById(R.id.answer_btn_back_1);
        answerBackLayout2 = (RelativeLayout) findViewById(R.id.answer_btn_back_2);
        answerBackLayout3 = (RelativeLayout) findViewById(R.id.answer_btn_back_3);
        answerBackLayout4 = (RelativeLayout) findViewById(R.id.answer_btn_back_4);
        answerBackLayout5 = (RelativeLayout) findViewById(R.id.answer_btn_back_5);
        answerBackLayout1.setLayoutParams(fivebtnparams);
        answerBackLayout2.setLayoutParams(fivebtnparams);
        answerBackLayout3.setLayoutParams(fivebtnparams);
        answerBackLayout4.setLayoutParams(fivebtnparams);
        answerBackLayout5.setLayoutParams(fivebtnparams);

        answerButton1 = (Button) findViewById(R.id.answer_btn_1);
        answerButton2 = (Button) findViewById(R.id.answer_btn_2);
        answerButton3 = (Button) findViewById(R.id.answer_btn_3);
        answerButton4 = (Button) findViewById(R.id.answer_btn_4);
        answerButton5 = (Button) findViewById(R.id.answer_btn_5);

        answerButton1.setOnClickListener(this);
        answerButton2.setOnClickListener(this);
        answerButton3.setOnClickListener(this);
        answerButton4.setOnClickListener(this);
        answerButton5.setOnClickListener(this);

        // Click sounds stay off because onClick plays its own sound for each outcome.
        answerButton1.setSoundEffectsEnabled(false);
        answerButton2.setSoundEffectsEnabled(false);
        answerButton3.setSoundEffectsEnabled(false);
        answerButton4.setSoundEffectsEnabled(false);
        answerButton5.setSoundEffectsEnabled(false);

        //선택답안을 뿌려줌.
        Collections.shuffle(shuffledOptions);
        // Tags and backgrounds follow the shuffled order, so each button holds a different value 0
        // to 4 and exactly one matches any answerIndex.
        for (int i = 0; i < shuffledOptions.size(); i++) {
            // Tags are stored as Integer; onClick reads them back through toString.
            int optionValue = Integer.parseInt(shuffledOptions.get(i).trim());
            switch (i) {
                case 0:
                    answerButton1.setTag(optionValue);
                    PtapApplication.setButtonBackground(optionValue, answerButton1);
                    break;
                case 1:
                    answerButton2.setTag(optionValue);
                    PtapApplication.setButtonBackground(optionValue, answerButton2);
                    break;
                case 2:
                    answerButton3.setTag(optionValue);
                    PtapApplication.setButtonBackground(optionValue, answerButton3);
                    break;
                case 3:
                    answerButton4.setTag(optionValue);
                    PtapApplication.setButtonBackground(optionValue, answerButton4);
                    break;
                case 4:
                    answerButton5.setTag(optionValue);
                    PtapApplication.setButtonBackground(optionValue, answerButton5);
                    break;
                default:
                    break;
            }
        }

        //점수계산
        scoreText = (TextView) findViewById(R.id.scoreTV);
        if (scoreText != null) {
            scoreText.setText(0 + "");
        }

        comboImage = (ImageView) findViewById(R.id.comboImg);
        // fadeAnimation runs on the target picture at each FADE_ANSWER; comboAnimation runs on
        // comboImage at ANIMATION_COMBO.
        fadeAnimation = AnimationUtils.loadAnimation(this, R.anim.fede);
        comboAnimation = AnimationUtils.loadAnimation(this, R.anim.combo);
        comboAnimation.setAnimationListener(new GameAnimationListener(this));

        gameOverImage = (ImageView) findViewById(R.id.gameoverImg);
    }

    /**
     * gameRunning is cleared even when no thread is alive, so the next START_BURNING can start a
     * fresh loop.
     */
    public final void haltGameThread() {
        gameRunning = false;
        if (gameThread != null && gameThread.isAlive()) {
            // Interrupt only signals the thread; the reference is dropped here and START_BURNING
            // later builds a new one.
            gameThread.interrupt();
            gameThread = null;
        }
    }

    /**
     * type 0 marks the cell right and 1 wrong; any other value leaves its background as it is.
     */
    public final void setAnswerBackground(RelativeLayout layout, int type) {
        if (type == 0) {
            layout.setBackground(PtapApplication.rightDrawable);
        } else if (type == 1) {
            layout.setBackground(PtapApplication.wrongDrawable);
        }
    }

    @Override
    public void onClick(View view) {
        // The tag is the Integer option value set in onCreate; a view without a tag would throw
        // here, so only the five answer buttons may use this listener.
        int btnPressed = Integer.parseInt(view.getTag().toString().trim());
        if (btnPressed == answerIndex) {
            // Only the tapped button's cell changes; the matching cell is found by view id.
            switch (view.getId()) {
                case R.id.answer_btn_1:
                    setAnswerBackground(answerBackLayout1, 0);
                    break;
                case R.id.answer_btn_2:
                    setAnswerBackground(answerBackLayout2, 0);
                    break;
                case R.id.answer_btn_3:
                    setAnswerBackground(answerBackLayout3, 0);
                    break;
                case R.id.answer_btn_4:
                    setAnswerBackground(answerBackLayout4, 0);
                    break;
                case R.id.answer_btn_5:
                    setAnswerBackground(answerBackLayout5, 0);
                    break;
            }
            PtapApplication.driveSoundPool.playSound(601);
            comboCount++;
            // Past five in a row a right answer adds (comboCount − 5) × 0.1 × 2.5 × 200, truncated
            // to int, instead of 200: the 6th adds 50, the 7th 100, the 10th 250. Each such answer
            // also sends START_BURNING, which does nothing while the thread runs.
            if (comboCount > 5) {
                score = (int) ((comboCount - 5) * 0.1 * 2.5 * 200.0 + score);
                handler.sendEmptyMessage(START_BURNING);
            } else {
                // The first five right answers of a combo add 200 each, so five in a row give
                // 1000.
                score += 200;
            }
            scoreString = "" + score;
            scoreText.setText(l.q(scoreString));
            // The combo is reset if no right answer follows within a second.
            handler.removeMessages(COMBO_TIMEOUT);
            // Because the pending timeout is removed first, the one-second window always restarts
            // from the latest right answer.
            handler.sendEmptyMessageDelayed(COMBO_TIMEOUT, SECOND);

            // ANSWER_RIGHT shows the alternate picture now and SCORE_ADDED restores the normal one
            // 100 ms later, giving a short flash.
            handler.sendEmptyMessage(ANSWER_RIGHT);
            handler.sendEmptyMessageDelayed(SCORE_ADDED, MILI_SECOND_DEC);
        } else {
            switch (view.getId()) {
                case R.id.answer_btn_1:
                    setAnswerBackground(answerBackLayout1, 1);
                    break;
                case R.id.answer_btn_2:
                    setAnswerBackground(answerBackLayout2, 1);
                    break;
                case R.id.answer_btn_3:
                    setAnswerBackground(answerBackLayout3, 1);
                    break;
                case R.id.answer_btn_4:
                    setAnswerBackground(answerBackLayout4, 1);
                    break;
                case R.id.answer_btn_5:
                    setAnswerBackground(answerBackLayout5, 1);
                    break;
            }
            PtapApplication.driveSoundPool.playSound(600);
            // A miss costs no points but ends the combo and, through ANSWER_FAILED, the burning
            // effect.
            comboCount = 0;
            handler.sendEmptyMessage(ANSWER_FAILED);
        }

        // Removing first means only the last of several quick taps schedules the reset, 100 ms
        // after that tap.
        handler.removeMessages(RESET_CELLS);
        handler.sendEmptyMessageDelayed(RESET_CELLS, MILI_SECOND_DEC);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the thread, the Timer and every queued message, so nothing fires against a
        // destroyed activity.
        haltGameThread();
        if (timer != null) {
            timer.cancel();
            // timerTask is set together with timer in READY_3, so a non-null timer implies a
            // non-null task.
            timerTask.cancel();
        }
        // A null token removes every pending callback and message, whatever its code.
        handler.removeCallbacksAndMessages(null);
        System.gc();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Leaving by back still reports the score, but unlike FINISH_GAME sends no
        // RESULT_INTENT_MOD extra; the result is set before super handles the key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent result = new Intent();
            if (scoreString == null || scoreString.equals("")) {
                scoreString = "0";
            }
            result.putExtra("GAME_SCORE_RESULT", scoreString);
            setResult(RESULT_GAME_RANK, result);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        super.onPause();
        isResumed = false;
        // Music stops whenever the screen leaves the foreground.
        PtapApplication.stopGameBgm();
    }

    @Override
    public void onResume() {
        super.onResume();
        isResumed = true;
        // isTiming keeps music off during the countdown and after the round has ended.
        if (isTiming) {
            PtapApplication.playGameBgm();
        }
    }

    /**
     * Static and holding the activity only weakly, so messages queued seconds ahead don't keep a
     * finished activity in memory.
     */
    public static class GameMainHandler extends Handler {
        public final WeakReference<GameActivity> activityRef;

        public GameMainHandler(GameActivity ga) {
            activityRef = new WeakReference<GameActivity>(ga);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            GameActivity ga = activityRef.get();
            // The activity has been collected; the message is dropped.
            if (ga == null) {
                return;
            }
            switch (msg.what) {
                case COMBO_TIMEOUT:
                    // Fires one second after the last right answer; the ANSWER_FAILED it sends
                    // stops the burning thread and hides the effect.
                    ga.comboCount = 0;
                    ga.handler.sendEmptyMessage(ANSWER_FAILED);
                    break;
                case ANSWER_RIGHT:
                    ga.answerImage.setImageBitmap(PtapApplication.getAltBitmapSlot(ga.answerIndex));
                    break;
                case SCORE_ADDED:
                    ga.answerImage.setImageBitmap(PtapApplication.getBitmapSlot(ga.answerIndex));
                    break;
                case RESET_CELLS:
                    ga.answerBackLayout1.setBackground(PtapApplication.normalDrawable);
                    ga.answerBackLayout2.setBackground(PtapApplication.normalDrawable);
                    ga.answerBackLayout3.setBackground(PtapApplication.normalDrawable);
                    ga.answerBackLayout4.setBackground(PtapApplication.normalDrawable);
                    ga.answerBackLayout5.setBackground(PtapApplication.normalDrawable);
                    break;
                case FADE_ANSWER:
                    ga.answerImage.startAnimation(ga.fadeAnimation);
                    break;
                case GAMEOVER:
                    // Needs the timer and task created in READY_3, so this case only works after
                    // the countdown; removing CHANGE_ANSWER ends the answer-change chain.
                    ga.timer.cancel();
                    ga.timerTask.cancel();
                    ga.gameOverImage.setVisibility(View.VISIBLE);
                    ga.handler.removeMessages(CHANGE_ANSWER);
                    try {
                        // The countdown dialog is reused as a backdrop with its image hidden. The
                        // sound comes at 200 ms, and CLOSE_BACKDROP closes the activity at 800 ms.
                        if (!ga.readyDialog.isShowing()) {
                            ga.readyDialog.show();
                            ga.readyGoImage.setVisibility(View.GONE);
                        }
                    } catch (Exception e) {
                        Log.getStackTraceString(e);
                    }
                    PtapApplication.stopGameBgm();
                    ga.handler.sendEmptyMessageDelayed(GAMEOVER_SOUND, 200L);
                    ga.handler.sendEmptyMessageDelayed(CLOSE_BACKDROP, 800L);
                    break;
                case GAMEOVER_SOUND:
                    PtapApplication.readySoundPool.playSound(606);
                    break;
                case ANIMATION_COMBO:
                    ga.comboImage.startAnimation(ga.comboAnimation);
                    break;
                case CLOSE_BACKDROP:
                    if (ga.readyDialog.isShowing()) {
                        ga.readyDialog.dismiss();
                    }
                    ga.handler.sendEmptyMessage(FINISH_GAME);
                    break;
                case FINISH_GAME:
                    // Cleared first so a later onResume doesn't restart the music.
                    ga.isTiming = false;
                    Intent result = new Intent();
                    // Only this path adds RESULT_INTENT_MOD = RESULT_GAME; the back key sends the
                    // score alone.
                    result.putExtra("RESULT_INTENT_MOD", "RESULT_GAME");
                    if (ga.scoreString == null || ga.scoreString.equals("")) {
                        ga.scoreString = "0";
                    }
                    result.putExtra("GAME_SCORE_RESULT", ga.scoreString);
                    ga.setResult(RESULT_GAME_RANK, result);
                    ga.finish();
                    break;
                case READY_1:
                    // Shows the image hidden in onCreate with the Ready picture, then queues
                    // READY_2 a second later.
                    ga.readyGoImage.setVisibility(View.VISIBLE);
                    ga.readyGoImage.setImageDrawable(ContextCompat.getDrawable(ga, R.drawable.ready));
                    PtapApplication.readySoundPool.playSound(604);
                    ga.handler.sendEmptyMessageDelayed(READY_2, SECOND);
                    break;
                case READY_2:
                    ga.readyGoImage.setVisibility(View.VISIBLE);
                    // Same step with the Go picture; READY_3 follows one second on.
                    ga.readyGoImage.setImageDrawable(ContextCompat.getDrawable(ga, R.drawable.go));
                    PtapApplication.readySoundPool.playSound(605);
                    ga.handler.sendEmptyMessageDelayed(READY_3, SECOND);
                    break;
                case READY_3:
                    if (ga.readyDialog.isShowing()) {
                        ga.readyDialog.dismiss();
                    }
                    // Looked up here rather than in onCreate, and disabled so the player can't
                    // drag it; it starts full at timeLimit.
                    ga.timerSeekBar = (SeekBar) ga.findViewById(R.id.gameTimer);
                    ga.timerSeekBar.setEnabled(false);
                    ga.timerSeekBar.setMax(ga.timeLimit);
                    ga.timerSeekBar.setProgress(ga.timeLimit);

                    ga.timerTask = new GameTimerTask(ga);
                    ga.timer = new Timer();
                    // First run at once, then every 1000 ms on the Timer's own thread, not the UI
                    // thread.
                    ga.timer.schedule(ga.timerTask, 0, SECOND);

                    PtapApplication.playGameBgm();
                    ga.isTiming = true;

                    // Starts the answer-change chain; scheduleNextAnswer also queues the matching
                    // FADE_ANSWER.
                    ga.handler.sendEmptyMessageDelayed(CHANGE_ANSWER, GameActivity.scheduleNextAnswer(ga));
                    break;
                case BURNING_ON:
                    ga.burningImage.setVisibility(View.VISIBLE);
                    break;
                case BURNING_OFF:
                    ga.burningImage.setVisibility(View.GONE);
                    break;
                case ANSWER_FAILED:
                    // Reached from a wrong tap and from COMBO_TIMEOUT.
                    GameActivity.stopGameThread(ga);
                    ga.handler.sendEmptyMessage(BURNING_OFF);
                    break;
                case START_BURNING:
                    if (!ga.gameRunning) {
                        // gameRunning is set before start, so START_BURNING messages from later
                        // combo answers are ignored until ANSWER_FAILED clears it.
                        ga.gameThread = new Thread(new GameMessageLoop(ga));
                        if (!ga.gameThread.isAlive()) {
                            ga.gameRunning = true;
                            ga.gameThread.start();
                        }
                    }
                    break;
                case CHANGE_ANSWER:
                    int oldAns = ga.answerIndex;
                    // The loop redraws until the value differs, so each change picks one of the
                    // other four values.
                    int newAns = ga.random.nextInt(5);

                    // Draw until the answer differs from the current one.
                    while (newAns == oldAns) {
                        newAns = ga.random.nextInt(5);
                        if (newAns != oldAns) {
                            break;
                        }
                    }
                    ga.answerIndex = newAns;
                    ga.answerImage.setImageBitmap(PtapApplication.getBitmapSlot(ga.answerIndex));

                    // Each change queues the next, so the chain runs until GAMEOVER removes it or
                    // onDestroy clears the queue.
                    ga.handler.sendEmptyMessageDelayed(CHANGE_ANSWER, GameActivity.scheduleNextAnswer(ga));
                    break;
                default:
                    break;
            }
        }
    }
}
