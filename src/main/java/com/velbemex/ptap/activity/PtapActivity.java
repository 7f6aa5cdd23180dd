/*
 * Runs one timed tap round. onCreate sizes a square game area from the screen width, adds a
 * GameView and schedules message 1003, which sets the view's start request flags. GameHandler
 * messages then drive the round: 1005 starts the one-second timer, the music and the lane changes;
 * 1007 moves the target lane at random intervals; 444 stops all of these and requests the end
 * drawing, and 1001 returns the score and finishes. Touches in the band of five cells score only
 * while gameStarted is true and only on the current lane.
 */
package com.velbemex.ptap.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.velbemex.ptap.R;
import com.velbemex.ptap.commonUtil.PtapApplication;

import d.f.b.c.e.p.l;

import app.game.task.ActivityAnimationListener;
import app.game.task.ActivityTimerTask;
import app.game.view.GameState;
import app.game.view.GameView;

import java.lang.ref.WeakReference;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

/**
 * ゲームメイン画面実装
 */
public class PtapActivity extends Activity implements OnClickListener, OnTouchListener {

	/**
	 * 制限時間
	 */
	public int timeLimit;

	/**
	 * 制限時間表示用ゲージ
	 */
	public SeekBar gameTimerBar;

	/**
	 * コンボエフェクト表示用イメージ
	 */
	public ImageView comboImage;

	/**
	 * 制限時間残量表示用タイマー
	 */
	public TimerTask timerTask;
	public Timer timer;
	public boolean resumed = false;

	/** Handler
	 * タイマー用、ゲーム実行時のメッセージ処理
	 */
	public final GameHandler handler = new GameHandler(this);

	/**
	 * コンボを表示エフェクト
	 */
	public Animation comboAnimation;

	/**
	 * 得点
	 */
	public String score;
	/**
	 * Set by message 1005 and cleared by 1001; it gates scoring, and onResume restarts the music
	 * only when it is true.
	 */
	public boolean gameStarted = false;
	public Random random;
	/**
	 * Current target lane, 0 to 4; the matching touch pattern is lane + 1.
	 */
	public int lane;
	public LinearLayout gameLayout;

	public GameView gameView;

	@Override
	public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);

		random = new Random();
		setContentView(R.layout.ptap_activity);

		// Becomes the timer bar's max and starting progress in startGameTimer; the timer fires
		// every 1000 ms.
		timeLimit = 10;
		ImageView gameBackground = (ImageView) findViewById(R.id.game_background);
		gameBackground.setImageBitmap(PtapApplication.gameBackgroundBitmap);

		gameLayout = (LinearLayout) findViewById(R.id.game_layout_back);
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) gameLayout.getLayoutParams();
		lp.width = PtapApplication.screenWidth;
		lp.height = PtapApplication.screenWidth;
		gameLayout.setLayoutParams(lp);

		LinearLayout.LayoutParams llParams = new LinearLayout.LayoutParams(PtapApplication.screenWidth, PtapApplication.screenWidth
				/ 3);
		llParams.topMargin = PtapApplication.screenWidth / 40;

		// Initial lane; message 1007 later replaces it with a different one.
		lane = random.nextInt(5);

		// For a screen 1080 px wide: size = 360 - 36 = 324, and each side margin is 1080 / 50 =
		// 21.
		int size = PtapApplication.screenWidth / 3 - PtapApplication.screenWidth / 30;
		llParams = new LinearLayout.LayoutParams(size, size);
		llParams.leftMargin = llParams.rightMargin = PtapApplication.screenWidth / 50;

		TextView scoreTV = (TextView) findViewById(R.id.scoreTV);
		if (scoreTV != null) {
			scoreTV.setText("0");
		}

		comboImage = (ImageView) findViewById(R.id.comboImg);
		comboAnimation = AnimationUtils.loadAnimation(this, R.anim.combo);
		comboAnimation.setAnimationListener(new ActivityAnimationListener(this));

		// The handler was built on this thread, so 1003 cannot be handled before onCreate returns;
		// gameView below therefore exists when the message arrives 850 ms later.
		handler.sendEmptyMessageDelayed(1003, 850);

		gameView = new GameView(PtapActivity.this, handler);
		gameLayout.addView(gameView);
		gameLayout.setOnTouchListener(this);

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		System.gc();
	}

	@Override
	public void onPause() {
		super.onPause();
		resumed = false;
		PtapApplication.stopGameBgm();
	}

	@Override
	public void onResume() {
		super.onResume();
		resumed = true;
		if (gameStarted) {
			PtapApplication.playGameBgm();
		}
	}

	@Override
     public void onClick(View v) {

		// 447を取り消して100ms後に送り直す
		handler.removeMessages(447);
		handler.sendEmptyMessageDelayed(447, 100);

	}

	/**
	 * ゲームレイアウトのonTouch処理
	 * @param view
	 * @param event
	 */
	@Override
	public boolean onTouch(View view, MotionEvent event) {

		// Each pattern is a column cellSize wide in the band from 4 to 5 times cellSize in y.
		// The comparisons are strict, so touches on a border match no pattern.
		int x = (int) event.getX();
		// With cellSize 200, a touch at (450, 900) matches only pattern 3, since 400 < 450 < 600
		// and 800 < 900 < 1000.
		int y = (int) event.getY();
		// pattern 1
		if (0 < x && x < PtapApplication.cellSize && PtapApplication.cellSize * 4 < y && y < PtapApplication.cellSize * 5) {
			onLaneTouched(1);
		}
		// pattern 2
		if (PtapApplication.cellSize < x && x < PtapApplication.cellSize * 2 && PtapApplication.cellSize * 4 < y && y < PtapApplication.cellSize * 5) {
			onLaneTouched(2);
		}
		// pattern 3
		if (PtapApplication.cellSize * 2 < x && x < PtapApplication.cellSize * 3 && PtapApplication.cellSize * 4 < y && y < PtapApplication.cellSize * 5) {
			onLaneTouched(3);
		}
		// pattern 4
		if (PtapApplication.cellSize * 3 < x && x < PtapApplication.cellSize * 4 && PtapApplication.cellSize * 4 < y && y < PtapApplication.cellSize * 5) {
			onLaneTouched(4);
		}
		// pattern 5
		if (PtapApplication.cellSize * 4 < x && x < PtapApplication.cellSize * 5 && PtapApplication.cellSize * 4 < y && y < PtapApplication.cellSize * 5) {
			onLaneTouched(5);
		}

		return false;
	}

	/**
	 * While the game runs, a touch on the car's own cell (pattern lane + 1) adds 200 to the score;
	 * a touch on another lane's cell only plays the wrong-tap effect.
	 */
	public void onLaneTouched(int pattern) {
		if (!gameStarted) {
			return;
		}
		if (pattern == lane + 1) {
			PtapApplication.driveSoundPool.playSound(601);
			// The score is kept as a decimal string; a null score counts as 0, so the first hit
			// gives "200" and the second "400".
			score = "" + ((score == null ? 0 : Integer.parseInt(score)) + 200);
			((TextView) findViewById(R.id.scoreTV)).setText(l.q(score));
		} else {
			PtapApplication.driveSoundPool.playSound(600);
		}
	}


	/**
	 * Androidのバックキー検知
	 * @param keyCode
	 * @param event
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// スコアを結果にセット
			Intent result = new Intent();
			// A null or empty score is reported as "0". The result code is RESULT_GAME_RANK, the same as
			// on normal game end.
			if (score == null || score.equals("")) {
				score = "0";
			}
			result.putExtra("GAME_SCORE_RESULT", score);
			setResult(MainActivity.RESULT_GAME_RANK, result);
		}

		// super still handles the key after the result has been set.
		return super.onKeyDown(keyCode, event);

	}

	/**
	 * 制限時間残量表示用タイマーを開始
	 * @param parent
	 */
	public static void startGameTimer(final PtapActivity parent) {

		parent.gameTimerBar = (SeekBar) parent.findViewById(R.id.gameTimer);
		parent.gameTimerBar.setEnabled(false);
		parent.gameTimerBar.setMax(parent.timeLimit);
		parent.gameTimerBar.setProgress(parent.timeLimit);

		parent.timerTask = new ActivityTimerTask(parent);
		parent.timer = new Timer();
		// With delay 0 and period 1000 ms, the task runs at once and then once per second on the
		// Timer's own thread.
		parent.timer.schedule(parent.timerTask, 0, 1000);
	}

	public static long scheduleNextPulse(PtapActivity parent) {
		// ランダムな間隔を返し、その700ms前に448を送る
		long nextPulse = (parent.random.nextInt(25) + 25) * 100;
		parent.handler.sendEmptyMessageDelayed(448, nextPulse - 700);
		return nextPulse;
	}

	/**
	 * ゲームメイン画面実装Hander
	 */
	public static class GameHandler extends Handler {

		/**
		 * Holding the activity weakly lets it be collected while delayed messages are still
		 * queued; such messages are then dropped by the null check below.
		 */
		public final WeakReference<PtapActivity> activityRef;

		public GameHandler(PtapActivity activityRef) {
			this.activityRef = new WeakReference<PtapActivity>(activityRef);
		}

		@Override
		public void handleMessage(Message msg) {

			final PtapActivity parent = activityRef.get();
			super.handleMessage(msg);
			if (parent == null) {
				return;
			}
			switch (msg.what) {

			case 200:
				// 200 relays to 779, which in turn relays to 781.
				parent.handler.sendEmptyMessage(779);
				break;

			// コンボ開始
			case 777:
				parent.comboImage.startAnimation(parent.comboAnimation);
				break;

			case 779:
				parent.handler.sendEmptyMessage(781);
				break;

			// ゲーム終了、結果を返して画面を閉じる
			case 1001:
				// Clears the game view, stops scoring and returns the score as RESULT_GAME_RANK
				// with a RESULT_GAME marker, turning a null or empty score into "0".
				parent.gameLayout.removeAllViews();
				parent.gameStarted = false;
				Intent result = new Intent();
				result.putExtra("RESULT_INTENT_MOD", "RESULT_GAME");
				if (parent.score == null || parent.score.equals("")) {
					parent.score = "0";
				}
				result.putExtra("GAME_SCORE_RESULT", parent.score);
				parent.setResult(MainActivity.RESULT_GAME_RANK, result);
				parent.finish();
				break;

			// 現在と異なるレーンを選ぶ
			case 1007:
				int oldLane = parent.lane;
				int newLane = parent.random.nextInt(5);
				// Draws again until the lane differs, so every pulse changes lanes; each retry
				// repeats with chance 1/5.
				while (newLane == oldLane) {
					newLane = parent.random.nextInt(5);
				}
				parent.lane = newLane;
				// Re-arms itself with the same random interval that also timed the 448 message.
				parent.handler.sendEmptyMessageDelayed(1007, scheduleNextPulse(parent));
				break;

			case 444:
				// Needs 1005 to have run first, since timer and timerTask are only created there.
				// After the stop, the end drawing is requested at 200 ms and the result is sent at
				// 800 ms through 445.
				parent.timer.cancel();
				parent.timerTask.cancel();

				parent.handler.removeMessages(1007);
				PtapApplication.stopGameBgm();

				parent.handler.sendEmptyMessageDelayed(446, 200);
				parent.handler.sendEmptyMessageDelayed(445, 800);
				break;

			case 445:
				parent.handler.sendEmptyMessage(1001);
				break;

			case 446:

				GameState state = parent.gameView.state;
				state.endRequested = true;
				state.endRedraw = true;

				break;

			case 1003:

				GameState drawState = parent.gameView.state;
				drawState.startRequested = true;
				drawState.startRedraw = true;

				break;

			case 1004:

				GameState drawState2 = parent.gameView.state;
				drawState2.refreshRequested = true;
				drawState2.refreshRedraw = true;

				break;

			// ゲーム開始
			case 1005:

				// Starts the countdown and music, enables scoring and arms the first lane change
				// after a random interval.
				startGameTimer(parent);
				PtapApplication.playGameBgm();
				parent.gameStarted = true;
				parent.handler.sendEmptyMessageDelayed(1007, scheduleNextPulse(parent));
				break;

			default:
				break;
			}

		}

	}

}
