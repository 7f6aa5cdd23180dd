/*
 * Holds process-wide static state for the app: screen size, shared bitmaps and drawables,
 * preferences, music players and sound pools, the wait dialog and the current server task.
 * initialize must run first. It stores the context, opens two preference files, creates the
 * players and loads six sounds, and later helpers such as playClickSound, requestServer and
 * isNetworkAvailable read what it set. The play and stop methods create and release the
 * MediaPlayers on demand. releaseResources drops many bitmaps, frees the audio and resets
 * initialized, and the remaining helpers parse user JSON and read the sound, effect and network
 * state.
 */
package com.velbemex.ptap.commonUtil;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.util.Log;
import android.widget.Button;
import android.widget.ImageView;

import c.q.f_2;

import com.velbemex.ptap.R;

import d.f.b.c.a.j;
import d.f.b.c.b.b_2;
import d.f.b.c.b.g_2;
import d.f.b.c.e.p.l;
import app.model.FriendEntry;
import app.media.ImageScaleType;
import app.media.ProfileImageLoader;
import app.media.ServerRequestTask;
import app.media.SoundPlayer;

import java.util.HashMap;

import org.json.JSONObject;

public class PtapApplication extends f_2 {

	public static int screenWidth	= 0;
	public static int screenHeight	= 0;

	public static Bitmap gasBitmap	= null;
	public static Bitmap noneGasBitmap		= null;
	public static Bitmap burningBitmap	= null;
	public static Bitmap gameBackBitmap	= null;
	public static Bitmap appIconBitmap	= null;
	public static Bitmap gas3Bitmap		= null;
	public static Bitmap gas5Bitmap		= null;
	public static Bitmap gold5Bitmap	= null;
	public static Bitmap friendAddBitmap		= null;
	public static Bitmap gameBackgroundBitmap		= null;
	public static Bitmap scorePopBitmap	= null;
	public static Bitmap levelLayerBitmap		= null;

	/**
	 * Replaced by a new empty map on each initialize call, so cached entries do not survive
	 * reinitialisation.
	 */
	public static HashMap<String, Bitmap> bitmapCache	= null;
	public static Bitmap carBitmap0	= null;
	public static Bitmap carBitmap1		= null;
	public static Bitmap carBitmap2		= null;
	public static Bitmap carBitmap3		= null;
	public static Bitmap carBitmap4		= null;
	public static Bitmap readyBitmap		= null;
	public static Bitmap goBitmap		= null;
	public static Bitmap gameOverBitmap		= null;
	public static Drawable buttonDrawable0	= null;
	public static Drawable buttonDrawable1	= null;
	public static Drawable buttonDrawable2	= null;
	public static Drawable buttonDrawable3	= null;
	public static Drawable buttonDrawable4	= null;
	public static Drawable normalDrawable	= null;
	public static Drawable rightDrawable	= null;
	public static Drawable wrongDrawable	= null;
	public static Bitmap bitmapSlotA0		= null;
	public static Bitmap bitmapSlotA1		= null;
	public static Bitmap bitmapSlotA2		= null;
	public static Bitmap bitmapSlotA3		= null;
	public static Bitmap bitmapSlotA4		= null;
	public static Bitmap altBitmapSlot0		= null;
	public static Bitmap altBitmapSlot1		= null;
	public static Bitmap altBitmapSlot2		= null;
	public static Bitmap altBitmapSlot3		= null;
	public static Bitmap altBitmapSlot4		= null;

	public static Dialog waitDialog			= null;

	public static Context appContext	= null;
	/**
	 * initialize does not set this flag; releaseResources resets it to false.
	 */
	public static boolean initialized	= false;
	public static int listMode		= 0;

	public static int layerTop	= 0;
	public static int layerHeight		= 0;
	public static int layerLeft		= 0;
	public static int cellSize	= 0;
	public static int layerWidth	= 0;
	public static int layerBottom	= 0;
	public static int layerRight	= 0;

	public static j adView = null;

	public static FriendEntry userInfo = null;

	public static ConnectivityManager	connectivityManager = null;
	public static g_2				analyticsTracker= null;

	public static SharedPreferences			userPrefs		= null;
	public static SharedPreferences.Editor	userPrefsEditor	= null;

	public static SharedPreferences				settingPrefs		= null;
	public static SharedPreferences.Editor		settingPrefsEditor	= null;
	public static MediaPlayer					mainBgmPlayer		= null;
	public static MediaPlayer					gameBgmPlayer		= null;
	public static SoundPlayer					driveSoundPool		= null;
	public static SoundPlayer					readySoundPool		= null;

	public static ServerRequestTask	networkTask	= null; 

	/**
	 * Each call makes a new ProfileImageLoader, binds it to the slot and view, then starts it with
	 * the URL; loaders are not reused.
	 */
	public static void loadImageAsync(Context iContext, String iImageSlot, ImageView iTargetView, String iImageUrl) {
		ProfileImageLoader imgLoader = new ProfileImageLoader();
		imgLoader.bind(iContext, iImageSlot, iTargetView);
		imgLoader.execute(iImageUrl);
	}

	public static void playClickSound() {
		// Id 603 is the start sound loaded into driveSoundPool by initialize; before initialize
		// runs, driveSoundPool is null and this call throws.
		driveSoundPool.playSound(603);
	}

	public static void initialize(Context iContext, int iScreenWidth, int iScreenHeight) {
		appContext	= iContext;
		screenWidth		= iScreenWidth;
		screenHeight	= iScreenHeight;
		connectivityManager = (ConnectivityManager) iContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		bitmapCache = new HashMap<String, Bitmap>();

		// Mode 0 is MODE_PRIVATE; a package name of com.velbemex.ptap gives files
		// com.velbemex.ptap_USER and com.velbemex.ptap_SETTING.
		userPrefs		= iContext.getSharedPreferences(appContext.getPackageName() + "_USER", 0);
		settingPrefs	= iContext.getSharedPreferences(appContext.getPackageName() + "_SETTING", 0);
		userPrefsEditor	= userPrefs.edit();
		settingPrefsEditor	= settingPrefs.edit();
		mainBgmPlayer		= MediaPlayer.create(iContext, R.raw.main_bgm);
		gameBgmPlayer		= MediaPlayer.create(iContext, R.raw.game_bgm);
		driveSoundPool	= new SoundPlayer(iContext);
		// Sound ids are split across two pools: 600, 601 and 603 here, and 604 to 606 in
		// readySoundPool. A play call must use the pool that loaded the id.
		driveSoundPool.loadSound(600, R.raw.driveby);
		driveSoundPool.loadSound(601, R.raw.car);
		driveSoundPool.loadSound(603, R.raw.start);

		readySoundPool	= new SoundPlayer(iContext);
		readySoundPool.loadSound(604, R.raw.ready);
		readySoundPool.loadSound(605, R.raw.go);
		readySoundPool.loadSound(606, R.raw.gameover);

		try {
			PackageManager pManager = iContext.getPackageManager();
			String marketName		= pManager.getInstallerPackageName(iContext.getPackageName());
			if (marketName != null) {
				// matches() tests the whole string case-insensitively, so an installer of
				// com.android.vending matches and REVIEW_BOOLEAN is left unwritten. Every other
				// installer name, a null installer and any exception write true.
				if (!marketName.matches("(?i)^com.android.vending.*")) {
					if(marketName.matches("(?i)^com.sec.android.app.samsungapps.*")) {
						userPrefsEditor.putBoolean("REVIEW_BOOLEAN", true);
						userPrefsEditor.apply();
					} else if(marketName.matches("(?i)^com.skt.skaf.*")) {
						userPrefsEditor.putBoolean("REVIEW_BOOLEAN", true);
						userPrefsEditor.apply();
					} else if(marketName.matches("(?i)^com.nhn.android.appstore.*")) {
						userPrefsEditor.putBoolean("REVIEW_BOOLEAN", true);
						userPrefsEditor.apply();
					} else {
						userPrefsEditor.putBoolean("REVIEW_BOOLEAN", true);
						userPrefsEditor.apply();                        
					}
				}
			} else {
				userPrefsEditor.putBoolean("REVIEW_BOOLEAN", true);
				userPrefsEditor.apply();
			}
		} catch (Exception e) {
			userPrefsEditor.putBoolean("REVIEW_BOOLEAN", true);
			userPrefsEditor.apply();
			Log.getStackTraceString(e);
		}

		b_2 analytics = b_2.a(iContext);
		analytics.c(1800);
		analyticsTracker = analytics.b(R.xml.global_tracker);
		analyticsTracker.p0(true);
	}

	public static void playMainBgm() {
		// Before initialize, settingPrefs is null, so isSoundEnabled is false and nothing plays. A
		// player released by stopMainBgm or releaseResources is recreated here from appContext.
		if(isSoundEnabled()) {
			if(mainBgmPlayer == null) {
				mainBgmPlayer = MediaPlayer.create(appContext, R.raw.main_bgm);
			}
			mainBgmPlayer.setLooping(true);
			mainBgmPlayer.start();
		}
	}

	public static void stopMainBgm() {
		// Only a playing player is stopped and released. A paused or never-started one is kept,
		// and the next playMainBgm starts it again.
		if(mainBgmPlayer != null && mainBgmPlayer.isPlaying()) {
			mainBgmPlayer.stop();
			mainBgmPlayer.release();
			mainBgmPlayer = null;
		}
	}

	public static void playGameBgm() {
		if(isSoundEnabled()) {
			if(gameBgmPlayer == null) {
				gameBgmPlayer = MediaPlayer.create(appContext, R.raw.game_bgm);
			}
			gameBgmPlayer.setLooping(true);
			gameBgmPlayer.start();
		}
	}

	public static void stopGameBgm() {
		// Same rule as stopMainBgm: a player that is not playing stays alive.
		if(gameBgmPlayer != null && gameBgmPlayer.isPlaying()) {
			gameBgmPlayer.stop();
			gameBgmPlayer.release();
			gameBgmPlayer = null;
		}
	}

	public static Bitmap createScaledBitmap(int iResourceId, int iWidth, int iHeight) {
		// The bitmap from l.m is recycled after l.l has used it, and callers receive the l.l
		// result; appContext must be set by initialize first.
		Bitmap tmpImage	= l.m(appContext.getResources(), iResourceId, iWidth, iHeight, ImageScaleType.FULL);
		Bitmap tmpBitmap= l.l(tmpImage, iWidth, iHeight, ImageScaleType.FULL);
		tmpImage.recycle();
		return tmpBitmap;
	}

	public static void setButtonBackground(int iBitmapSlot, Button iButton) {
		// Only slots 0 to 4 map to a drawable. Any other value leaves the button's background
		// unchanged, and a slot whose drawable is still null clears it.
		switch(iBitmapSlot) {
		case 0: iButton.setBackground(buttonDrawable0); break;
		case 1: iButton.setBackground(buttonDrawable1); break;
		case 2: iButton.setBackground(buttonDrawable2); break;
		case 3: iButton.setBackground(buttonDrawable3); break;
		case 4: iButton.setBackground(buttonDrawable4); break;
		default: break;
		}
	}

	public static void releaseResources() {
		try {

			// These references are only dropped, not recycled. The car bitmaps, readyBitmap,
			// goBitmap, gameOverBitmap, gameBackBitmap, the drawables and bitmapCache keep theirs.
			bitmapSlotA0 = null;
			bitmapSlotA1 = null;
			bitmapSlotA2 = null;
			bitmapSlotA3 = null;
			bitmapSlotA4 = null;
			altBitmapSlot0 = null;
			altBitmapSlot1 = null;
			altBitmapSlot2 = null;
			altBitmapSlot3 = null;
			altBitmapSlot4 = null;
			gasBitmap	= null;
			noneGasBitmap	= null;
			burningBitmap	= null;
			appIconBitmap	= null;
			gas3Bitmap	= null;
			gas5Bitmap	= null;
			gold5Bitmap	= null;
			friendAddBitmap	= null;
			gameBackgroundBitmap	= null;
			scorePopBitmap	= null;
			levelLayerBitmap	= null;

			// Unlike the stop methods, both players are released whether or not they are playing,
			// then nulled so the play methods recreate them.
			if(mainBgmPlayer != null) {
				mainBgmPlayer.release();
			}
			if(gameBgmPlayer != null) {
				gameBgmPlayer.release();
			}
			mainBgmPlayer = null;
			gameBgmPlayer = null;
			if(driveSoundPool != null) {
				driveSoundPool.getSoundPool().release();
				driveSoundPool.release(null);
			}
			if(readySoundPool != null) {
				readySoundPool.getSoundPool().release();
				readySoundPool.release(null);
			}

			waitDialog = null;
			networkTask = null;

			initialized	= false;

			System.gc();
		} catch (Exception e) {
			Log.getStackTraceString(e);
		}
	}

	public static Bitmap getBitmapSlot(int iBitmapSlot) {
		// Slots 0 to 4 return the matching field, which may still be null; any other slot, e.g. 5
		// or -1, returns null.
		switch (iBitmapSlot) {
		case 0: return bitmapSlotA0;
		case 1: return bitmapSlotA1;
		case 2: return bitmapSlotA2;
		case 3: return bitmapSlotA3;
		case 4: return bitmapSlotA4;
		default: return null;
		}
	}

	public static Bitmap getAltBitmapSlot(int iBitmapSlot) {
		switch (iBitmapSlot) {
		case 0: return altBitmapSlot0;
		case 1: return altBitmapSlot1;
		case 2: return altBitmapSlot2;
		case 3: return altBitmapSlot3;
		case 4: return altBitmapSlot4;
		default: return null;
		}
	}

	public static void requestServer(Context iContext, Handler iHandler, int iReceiveCode, int iRequestCode, String iParams, String iUrl) {

		// waitDialog must already hold a Dialog, since showWaitDialog dereferences it. The
		// previous networkTask reference is replaced without being cancelled.
		showWaitDialog();

		networkTask = new ServerRequestTask();
		networkTask.configure(iContext, iHandler, iReceiveCode, iRequestCode, iParams, iUrl);
		networkTask.execute();
	}

	public static void showWaitDialog() {
		// The isShowing check stops a second show() when requests overlap.
		if(!waitDialog.isShowing()) waitDialog.show();
	}

	public static void showNetworkErrorDialog(Context iContext) {
		new AlertDialog.Builder(iContext)
		.setMessage(iContext.getResources().getString(R.string.network_die_msg))
		.setCancelable(false)
		.setPositiveButton(iContext.getResources().getString(R.string.confirm),
				new DialogInterface.OnClickListener() {
					// Confirming stops the main music when sound is enabled and then ends the
					// whole process. The dialog is not cancelable, so this button is the only way
					// out.
					public void onClick(DialogInterface dialog, int which) {
						if(isSoundEnabled()) {
							stopMainBgm();
						}
						int pId = android.os.Process.myPid();
						android.os.Process.killProcess(pId);
					}
				}).show();
	}

	public static boolean isInstalled(JSONObject iObj) {
		boolean isInstalled = false;
		try {
			// Trimmed and case-sensitive: " true" gives true and "TRUE" gives false. A missing key
			// throws JSONException, which is caught to return false.
			isInstalled = iObj.getString("installed").trim().equals("true");
		} catch (Exception e) {
			Log.getStackTraceString(e);
		}
		return isInstalled;
	}

	public static FriendEntry parseUser(JSONObject iObj) {
		FriendEntry tmpUser = new FriendEntry();
		try {
			// Fields are filled in order inside one try. A picture object without data.url throws
			// and leaves locale unset even when present; missing keys are simply skipped.
			if(iObj.has("id"))
				tmpUser.setId(iObj.getString("id"));
			if(iObj.has("name"))
				tmpUser.setName(iObj.getString("name"));
			if(iObj.has("picture"))
				tmpUser.setPictureUrl(iObj.getJSONObject("picture").getJSONObject("data").getString("url"));
			if(iObj.has("locale"))
				tmpUser.setLocale(iObj.getString("locale"));
		} catch (Exception e) {
			Log.getStackTraceString(e);
		}
		boolean installed = false;
		try {
			// Unlike isInstalled, this value is not trimmed, so " true" yields false here.
			installed = iObj.getString("installed").equals("true");
		} catch (Exception e) {
			Log.getStackTraceString(e);
		}
		tmpUser.setInstalled(installed);
		return tmpUser;
	}

	public static String defaultIfEmpty(String iValue) {
		// Only null and the empty string map to "0"; a blank " " is returned unchanged.
		if (iValue == null || iValue.equals("")) {
			return "0";
		}
		return iValue;
	}

	public static boolean isSoundEnabled() {
		// Returns false before initialize has opened settingPrefs; afterwards a missing key
		// defaults to true.
		if(settingPrefs == null) {
			return false;
		}
		return settingPrefs.getBoolean("OPTION_SOUND_ENABLED", true);
	}

	public static boolean isEffectEnabled() {
		if(settingPrefs == null) {
			return false;
		}
		return settingPrefs.getBoolean("OPTION_EFFECT_ENABLED", true);
	}

	public static boolean isNetworkAvailable() {
		try {
			// True when either the mobile or the Wi-Fi network reports connected. A null
			// connectivityManager before initialize throws inside the try and yields false.
			NetworkInfo mobileInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			NetworkInfo wifiInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			if(mobileInfo != null && mobileInfo.isConnected()) {
				return true;
			}
			if(wifiInfo != null && wifiInfo.isConnected()) {
				return true;
			}	
			return false;
		} catch(Exception e) {
			Log.getStackTraceString(e);
			return false;
		}
	}
}
