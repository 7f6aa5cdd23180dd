/*
 * Acts as the splash screen and one-time setup for the app. onCreate measures the display and
 * passes the size to PtapApplication.initialize. It then builds scaled bitmaps and drawables into
 * PtapApplication statics that later screens, GameActivity among them, read. Next it shows the
 * intro layout and starts the main music. On the first window focus it copies the laid-out bounds
 * of the square layer view into PtapApplication and starts a five-second Timer that opens
 * MainActivity in a fresh task and finishes this activity.
 */
package com.velbemex.ptap.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;

import com.velbemex.ptap.R;
import com.velbemex.ptap.commonUtil.PtapApplication;

import d.f.b.c.a.d_2;
import d.f.b.c.a.j;

import java.lang.reflect.Method;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Back never closes it; it leaves only through the timer task.
 */
public class IntroActivity extends Activity {
    /**
     * Square view as wide as the screen; its bounds are copied to PtapApplication once it has been
     * laid out.
     */
    public LinearLayout layerLayout;
    /**
     * Created on the first focus only.
     */
    public Timer splashTimer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();

        // Display.getSize is looked up by reflection; the deprecated getters are the fallback.
        try {
            // getSize fills the passed Point with the display size in pixels.
            Method m = Display.class.getMethod("getSize", Point.class);
            Point size = new Point();
            m.invoke(display, size);
            // Runs before the scaling below, which reads PtapApplication.screenWidth, screenHeight
            // and appContext.
            PtapApplication.initialize(this.getApplicationContext(), size.x, size.y);

        } catch (Exception e) {
            PtapApplication.initialize(this.getApplicationContext(), display.getWidth(), display.getHeight());
            Log.getStackTraceString(e);
        }

        // For example, a 1080 px width gives 360 − 27 = 333 px slot bitmaps and a cellSize of
        // 216.
        int slotBitmapSize = PtapApplication.screenWidth / 3 - PtapApplication.screenWidth / 40;
        // cellSize is used below as a bitmap side length in pixels.
        PtapApplication.cellSize = PtapApplication.screenWidth / 5;

        //main+game slot bitmap
        PtapApplication.bitmapSlotA0 = PtapApplication.createScaledBitmap(R.drawable.car1, slotBitmapSize, slotBitmapSize);
        // The _off set below uses the same slotBitmapSize, so each car and its off picture come
        // out the same size.
        PtapApplication.bitmapSlotA1 = PtapApplication.createScaledBitmap(R.drawable.car2, slotBitmapSize, slotBitmapSize);
        PtapApplication.bitmapSlotA2 = PtapApplication.createScaledBitmap(R.drawable.car3, slotBitmapSize, slotBitmapSize);
        PtapApplication.bitmapSlotA3 = PtapApplication.createScaledBitmap(R.drawable.car4, slotBitmapSize, slotBitmapSize);
        PtapApplication.bitmapSlotA4 = PtapApplication.createScaledBitmap(R.drawable.car5, slotBitmapSize, slotBitmapSize);

        PtapApplication.altBitmapSlot0 = PtapApplication.createScaledBitmap(R.drawable.car1_off, slotBitmapSize, slotBitmapSize);
        PtapApplication.altBitmapSlot1 = PtapApplication.createScaledBitmap(R.drawable.car2_off, slotBitmapSize, slotBitmapSize);
        PtapApplication.altBitmapSlot2 = PtapApplication.createScaledBitmap(R.drawable.car3_off, slotBitmapSize, slotBitmapSize);
        PtapApplication.altBitmapSlot3 = PtapApplication.createScaledBitmap(R.drawable.car4_off, slotBitmapSize, slotBitmapSize);
        PtapApplication.altBitmapSlot4 = PtapApplication.createScaledBitmap(R.drawable.car5_off, slotBitmapSize, slotBitmapSize);

        // The same five cars again, at the smaller cellSize.
        PtapApplication.carBitmap0 = PtapApplication.createScaledBitmap(R.drawable.car1, PtapApplication.cellSize, PtapApplication.cellSize);
        PtapApplication.carBitmap1 = PtapApplication.createScaledBitmap(R.drawable.car2, PtapApplication.cellSize, PtapApplication.cellSize);
        PtapApplication.carBitmap2 = PtapApplication.createScaledBitmap(R.drawable.car3, PtapApplication.cellSize, PtapApplication.cellSize);
        PtapApplication.carBitmap3 = PtapApplication.createScaledBitmap(R.drawable.car4, PtapApplication.cellSize, PtapApplication.cellSize);
        PtapApplication.carBitmap4 = PtapApplication.createScaledBitmap(R.drawable.car5, PtapApplication.cellSize, PtapApplication.cellSize);
        // These copies keep the resource's own size; the cast assumes each resource is a bitmap
        // image, and any other drawable type would throw ClassCastException.
        PtapApplication.readyBitmap = Bitmap.createBitmap(((BitmapDrawable) ContextCompat.getDrawable(PtapApplication.appContext, R.drawable.ready)).getBitmap());
        PtapApplication.goBitmap = Bitmap.createBitmap(((BitmapDrawable) ContextCompat.getDrawable(PtapApplication.appContext, R.drawable.go)).getBitmap());
        PtapApplication.gameOverBitmap = Bitmap.createBitmap(((BitmapDrawable) ContextCompat.getDrawable(PtapApplication.appContext, R.drawable.gameover)).getBitmap());

        // Drawables are cached unscaled; GameActivity sets normal, wrong and right as its answer
        // cell backgrounds.
        PtapApplication.buttonDrawable0 = ContextCompat.getDrawable(PtapApplication.appContext, R.drawable.btn_car1);
        PtapApplication.buttonDrawable1 = ContextCompat.getDrawable(PtapApplication.appContext, R.drawable.btn_car2);
        PtapApplication.buttonDrawable2 = ContextCompat.getDrawable(PtapApplication.appContext, R.drawable.btn_car3);
        PtapApplication.buttonDrawable3 = ContextCompat.getDrawable(PtapApplication.appContext, R.drawable.btn_car4);
        PtapApplication.buttonDrawable4 = ContextCompat.getDrawable(PtapApplication.appContext, R.drawable.btn_car5);
        PtapApplication.normalDrawable = ContextCompat.getDrawable(PtapApplication.appContext, R.drawable.pop_normal);
        PtapApplication.wrongDrawable = ContextCompat.getDrawable(PtapApplication.appContext, R.drawable.pop_wrong);
        PtapApplication.rightDrawable = ContextCompat.getDrawable(PtapApplication.appContext, R.drawable.pop_right);

        PtapApplication.gasBitmap = Bitmap.createBitmap(((BitmapDrawable) ContextCompat.getDrawable(PtapApplication.appContext, R.drawable.gas)).getBitmap());
        PtapApplication.noneGasBitmap = Bitmap.createBitmap(((BitmapDrawable) ContextCompat.getDrawable(PtapApplication.appContext, R.drawable.none_gas)).getBitmap());
        // Burning and game-back images are screenWidth square, matching GameActivity's square game
        // area.
        PtapApplication.burningBitmap = PtapApplication.createScaledBitmap(R.drawable.burning, PtapApplication.screenWidth, PtapApplication.screenWidth);
        PtapApplication.gameBackBitmap = PtapApplication.createScaledBitmap(R.drawable.gameback, PtapApplication.screenWidth, PtapApplication.screenWidth);
        PtapApplication.appIconBitmap = Bitmap.createBitmap(((BitmapDrawable) ContextCompat.getDrawable(PtapApplication.appContext, R.drawable.icon)).getBitmap());
        PtapApplication.gas3Bitmap = Bitmap.createBitmap(((BitmapDrawable) ContextCompat.getDrawable(PtapApplication.appContext, R.drawable.gas3)).getBitmap());
        PtapApplication.gas5Bitmap = Bitmap.createBitmap(((BitmapDrawable) ContextCompat.getDrawable(PtapApplication.appContext, R.drawable.gas5)).getBitmap());
        PtapApplication.gold5Bitmap = Bitmap.createBitmap(((BitmapDrawable) ContextCompat.getDrawable(PtapApplication.appContext, R.drawable.gold5)).getBitmap());
        PtapApplication.friendAddBitmap = Bitmap.createBitmap(((BitmapDrawable) ContextCompat.getDrawable(PtapApplication.appContext, R.drawable.btn_friend_add_on)).getBitmap());

        // Full-screen background; the two pop-up images are 90% × 80% of the screen, e.g. 972 ×
        // 1536 px on a 1080 × 1920 screen.
        PtapApplication.gameBackgroundBitmap = PtapApplication.createScaledBitmap(R.drawable.game_background, PtapApplication.screenWidth, PtapApplication.screenHeight);
        PtapApplication.scorePopBitmap = PtapApplication.createScaledBitmap(R.drawable.score_pop, PtapApplication.screenWidth*90/100, PtapApplication.screenHeight*80/100);
        PtapApplication.levelLayerBitmap = PtapApplication.createScaledBitmap(R.drawable.level_layer_back, PtapApplication.screenWidth*90/100, PtapApplication.screenHeight*80/100);

        setContentView(R.layout.intro_activity);

        PtapApplication.initialized = false;

        PtapApplication.adView = new j(IntroActivity.this);
        PtapApplication.adView.a.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        d_2 request = new d_2.a().a();
        PtapApplication.adView.a.zza(request.a);

        PtapApplication.playMainBgm();

        layerLayout = (LinearLayout) findViewById(R.id.layer);
        RelativeLayout.LayoutParams layerParams = (RelativeLayout.LayoutParams) layerLayout.getLayoutParams();
        layerParams.height = layerParams.width = PtapApplication.screenWidth;
        layerLayout.setLayoutParams(layerParams);

        PtapApplication.playMainBgm();
        ImageView introBackground = (ImageView) findViewById(R.id.intro_background);
        introBackground.setBackgroundResource(R.drawable.intro);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (splashTimer != null) {
            // If the five seconds have not passed yet, this stops the pending launch of
            // MainActivity.
            splashTimer.cancel();
        }
        System.gc();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Returning false without calling super keeps the back key from closing the splash.
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            // Read on focus rather than in onCreate, where the view has not been laid out yet and
            // its bounds are still zero; values are relative to its parent.
            PtapApplication.layerTop = layerLayout.getTop();
            PtapApplication.layerBottom = layerLayout.getBottom();
            PtapApplication.layerLeft = layerLayout.getLeft();
            PtapApplication.layerRight = layerLayout.getRight();
            PtapApplication.layerHeight = layerLayout.getHeight();
            PtapApplication.layerWidth = layerLayout.getWidth();

            // Opens the main screen after five seconds.
            TimerTask mainScreenTask = new TimerTask() {
                @Override
                public void run() {
                    // NEW_TASK with CLEAR_TASK starts MainActivity as the root of a fresh task, so
                    // back from there can't return here.
                    Intent i = new Intent().setClass(IntroActivity.this, MainActivity.class);
                    i.putExtra("RESULT_INTENT_MOD","RESULT_INTRO");
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(i);
                    finish();
                }
            };

            // The task runs on the timer's own thread after 5000 ms. Only the first focus
            // schedules it.
            if (splashTimer == null) {
                splashTimer = new Timer();
                splashTimer.schedule(mainScreenTask, 5000L);
            }
        }
    }
}
