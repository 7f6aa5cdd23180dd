/*
 * Shows a result popup on a transparent window in two stages: a score panel, then a level-up panel
 * when the launching intent's isLevelUp extra is true. The intent extras fill the text views. The
 * close buttons and the back key drive one state machine kept in screenState (1 score shown, 2
 * level-up shown). Closing finishes the activity and then drops view references through
 * releaseViews.
 */
package com.velbemex.ptap.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velbemex.ptap.R;
import com.velbemex.ptap.commonUtil.PtapApplication;

public class PopupActivity extends Activity implements OnClickListener {

	public RelativeLayout scoreLayer;
	public TextView sumScoreText;
	public TextView bonusScoreText;
	public Button scoreCloseButton;
	public RelativeLayout levelUpLayer;
	public TextView levelUpText;
	public TextView levelBonusText;
	public Button levelUpCloseButton;
	public boolean levelUp;
	/**
	 * Stays 0 until onCreate shows the score panel; back presses while it is 0 are swallowed
	 * without closing.
	 */
	public int screenState = 0;

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		// With a level-up pending, closing the score panel moves to state 2 instead of finishing,
		// the same as the back-key path.
		case R.id.btn_score_close:
			if (levelUp) {
				scoreLayer.setVisibility(View.GONE);
				levelUpLayer.setVisibility(View.VISIBLE);
				screenState = 2;
			} else {
				finish();
				releaseViews();
			}
			break;
		case R.id.btn_level_up_close:
			finish();
			releaseViews();
			break;
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		
	    super.onCreate(savedInstanceState);
		
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
		// requestWindowFeature must come before setContentView, so the title is removed here
		// rather than later.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		setContentView(R.layout.popup_activity);

		// スコア画面
		scoreLayer = (RelativeLayout) findViewById(R.id.score_layer);
		ImageView scoreBackground = (ImageView) findViewById(R.id.score_background);
		scoreBackground.setImageBitmap(PtapApplication.scorePopBitmap);
		sumScoreText = (TextView) findViewById(R.id.sum_scoreTV);
		bonusScoreText = (TextView) findViewById(R.id.bonus_scoreTV);
		scoreCloseButton = (Button) findViewById(R.id.btn_score_close);
		scoreCloseButton.setOnClickListener(this);

		// レベルアップ画面
		levelUpLayer = (RelativeLayout) findViewById(R.id.level_up_layer);
		ImageView levelUpBackground = (ImageView) findViewById(R.id.level_background);
		levelUpBackground.setImageBitmap(PtapApplication.levelLayerBitmap);
		levelUpText = (TextView) findViewById(R.id.levelupTV);
		levelBonusText = (TextView) findViewById(R.id.level_bonus_per_TV);
		levelUpCloseButton = (Button) findViewById(R.id.btn_level_up_close);
		levelUpCloseButton.setOnClickListener(this);

		scoreLayer.setVisibility(View.VISIBLE);
		levelUpLayer.setVisibility(View.GONE);
		screenState = 1;

		Intent intent = getIntent();
		// Without extras the texts keep their layout values and levelUp stays false, so the first
		// close finishes. The same level string fills both level texts.
		if (intent.getExtras() != null) {
			String sumScore = intent.getExtras().getString("sum_score");
			String bonusScore = intent.getExtras().getString("bonus_score");
			levelUp = intent.getExtras().getBoolean("isLevelUp");
			String level = intent.getExtras().getString("level");

			sumScoreText.setText(sumScore);
			bonusScoreText.setText(bonusScore);

			levelUpText.setText(level);
			levelBonusText.setText(level);
		}

	}

	/**
	 * ビューへの参照を解放する
	 */
	public final void releaseViews() {

		// A second close (back pressed again while finishing) finds the views already released.
		if (scoreCloseButton == null) {
			return;
		}
		sumScoreText = null;
		bonusScoreText = null;
		// Listeners are cleared before the buttons are dropped, so the buttons no longer point
		// back at this activity.
		scoreCloseButton.setOnClickListener(null);
		scoreCloseButton = null;
		scoreLayer = null;

		levelUpText = null;
		levelBonusText = null;
		levelUpCloseButton.setOnClickListener(null);
		levelUpCloseButton = null;
		levelUpLayer = null;

		// System.gc only asks the VM to collect; nothing waits for it.
		System.gc();

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		//Androidのバックキー検知
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			if (screenState == 0) {

				// screenState == 0:画面を閉じない
			} else if (screenState == 1) {

				// screenState == 1:スコア表示中の場合、レベルアップ画面を表示するか画面を閉じる
				if (levelUp) {
					scoreLayer.setVisibility(View.GONE);
					levelUpLayer.setVisibility(View.VISIBLE);
					screenState = 2;
				} else {
					finish();
					releaseViews();
				}

			} else if (screenState == 2) {

				// screenState == 2:画面を閉じる
				finish();
				releaseViews();
			}

			// Back never reaches super in any state, so the default back handling does not run;
			// other keys go to super below.
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

}
