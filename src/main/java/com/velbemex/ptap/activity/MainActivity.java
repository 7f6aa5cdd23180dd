/*
 * Runs the main screen. After sign-in it sends request 301 with the installed friends' ids, and
 * the answer fills the ranking, received-oil and add-friend lists. Oil is kept in userPrefs under
 * the user id as a count and a use time. spendOil and restoreOilState change it, a 50 ms Timer
 * task drives the countdown, and onPause sets an alarm for the full refill. MainHandler runs on
 * the main looper: it turns row-button messages into game requests, handles purchase and
 * network-error codes, and passes parsed JSON answers to onAnswer. onAnswer refreshes the adapters
 * through AdapterRefreshTask. A finished game's score comes back in onActivityResult and is posted
 * as request 313.
 */
package com.velbemex.ptap.activity;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velbemex.ptap.R;
import com.velbemex.ptap.billing.BillingReceiver;
import com.velbemex.ptap.billing.BillingService;
import com.velbemex.ptap.commonUtil.PtapApplication;

import d.e.SignIn;
import d.e.k;
import d.e.m;
import d.e.r0.c.c_2;
import d.f.c.q.p;

import app.billing.BillingResponseCode;
import app.billing.PurchaseVerifier;
import app.game.task.MainTimeUpdater;
import app.game.task.MainTimerTask;
import app.game.task.OilRequestCallback;
import app.lorvalia.FriendListAdapter;
import app.lorvalia.InviteListAdapter;
import app.lorvalia.LorvaLiaAdapter;
import app.lorvalia.RankListAdapter;
import app.lorvalia.ShopListAdapter;
import app.media.AdVisibilityListener;
import app.model.FriendEntry;
import app.model.InviteEntry;
import app.model.ShopEntry;
import app.recent.RecentEntry;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Timer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Main screen: the signed-in user's oil and its recharge timer, the two games, the five lists
 * (ranking, invite, add friend, received oil, shop), the sound settings and the banner area.
 */
public class MainActivity extends Activity implements View.OnClickListener {

    /**
     * This is also the default count when nothing is stored, and the number of slot images.
     */
    public static final int MAX_OIL = 5;
    /** One oil comes back every eight minutes. */
    public static final long OIL_PERIOD = 480000L;
    public static final int REQUEST_GAME = 1;
    /**
     * onActivityResult acts on this result code whenever the intent is non-null, whatever the
     * request code was.
     */
    public static final int RESULT_GAME_RANK = 1000;

    /** Ids already sent an invite; OilRequestCallback skips them. */
    public static final HashMap<String, Boolean> excludedIds = new HashMap<String, Boolean>();

    /**
     * Row buttons carry their list position as a tag, and MainHandler uses it to index these
     * lists, so a list must not be reordered between drawing a row and handling its click.
     */
    public final ArrayList<FriendEntry> friendItems = new ArrayList<FriendEntry>();
    public final ArrayList<FriendEntry> inviteItems = new ArrayList<FriendEntry>();
    public final ArrayList<InviteEntry> addFriendItems = new ArrayList<InviteEntry>();
    public final ArrayList<RecentEntry> recentItems = new ArrayList<RecentEntry>();
    public final ArrayList<ShopEntry> shopItems = new ArrayList<ShopEntry>();
    /** Higher score first. */
    public final Comparator<FriendEntry> itemComparator = new Comparator<FriendEntry>() {
        @Override
        public int compare(FriendEntry a, FriendEntry b) {
            // Putting b first sorts in descending order: comparing scores 30 and 50 gives a
            // positive result, so 50 comes first.
            return Long.compare(b.score, a.score);
        }
    };

    public RankListAdapter friendAdapter;
    public InviteListAdapter inviteAdapter;
    public FriendListAdapter addFriendAdapter;
    public LorvaLiaAdapter recentAdapter;
    public ShopListAdapter purchaseAdapter;
    public ListView listView;

    public TextView oilCountText;
    public final ImageView[] oilSlots = new ImageView[MAX_OIL];
    public Timer timer;
    public MainTimerTask timerTask;
    /**
     * This is set on each restoreOilState, and onPause falls back to it when no use time is
     * stored.
     */
    public long currentTime;
    /** Milliseconds until the next oil. */
    public long remainingTime;
    /**
     * This is the five-slot count from the last restoreOilState; extraOil is not included in it.
     */
    public int oilCount;

    public String dateKey;
    /**
     * The pref is stored as "date,count", and the count only carries over on the same day.
     */
    public int facebookPostCount;
    public RecentEntry pendingRecent;
    /**
     * This allows one automatic retry per failing request. Only a successful answer clears it, in
     * onAnswer.
     */
    public boolean retried = false;
    /** The last round's score, sent with 313. */
    public long roundScore;

    public final MainHandler handler = new MainHandler(this);
    /**
     * Message 0 rereads the stored oil and restarts the timer. It is handled on the main looper
     * because restoreOilState updates the slot views.
     */
    public final Handler oilCountHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                cancelTimers();
                restoreOilState();
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_activity);

        // One shared wait dialog is dismissed by both onNetworkError and onAnswer. It is not
        // cancelable, so the user waits for an answer.
        PtapApplication.waitDialog = new Dialog(this);
        PtapApplication.waitDialog.setContentView(new ProgressBar(this));
        PtapApplication.waitDialog.setCancelable(false);

        oilCountText = (TextView) findViewById(R.id.oil_count_text);
        int[] slotIds = {R.id.oil_1, R.id.oil_2, R.id.oil_3, R.id.oil_4, R.id.oil_5};
        for (int i = 0; i < MAX_OIL; i++) {
            oilSlots[i] = (ImageView) findViewById(slotIds[i]);
        }
        int[] buttonIds = {R.id.btn_game_tap, R.id.btn_game_lane, R.id.tab_rank, R.id.tab_invite,
                R.id.tab_add_friend, R.id.tab_recv_oil, R.id.tab_shop};
        for (int id : buttonIds) {
            findViewById(id).setOnClickListener(this);
        }
        bindSetting((CheckBox) findViewById(R.id.sound_toggle), "OPTION_SOUND_ENABLED", PtapApplication.isSoundEnabled());
        bindSetting((CheckBox) findViewById(R.id.effect_toggle), "OPTION_EFFECT_ENABLED", PtapApplication.isEffectEnabled());

        RelativeLayout bannerArea = (RelativeLayout) findViewById(R.id.banner_area);
        // The shared banner may still sit inside another layout, and a view can have only one
        // parent, so it is detached before addView.
        if (PtapApplication.adView != null) {
            if (PtapApplication.adView.getParent() != null) {
                ((ViewGroup) PtapApplication.adView.getParent()).removeView(PtapApplication.adView);
            }
            bannerArea.addView(PtapApplication.adView);
            PtapApplication.adView.setAdListener(new AdVisibilityListener(bannerArea));
        }

        String[] productIds = getResources().getStringArray(R.array.product_ids);
        for (int i = 0; i < productIds.length; i++) {
            ShopEntry item = new ShopEntry();
            item.productId = productIds[i];
            // The first five products get 801 to 805 and the rest get 896 + i, so i = 5 gives 901
            // and i = 9 gives 905.
            item.itemCode = (i < 5 ? 801 : 896) + i;
            shopItems.add(item);
        }
        friendAdapter = new RankListAdapter(this, R.layout.rank_row, friendItems, handler);
        inviteAdapter = new InviteListAdapter(this, R.layout.invite_row, inviteItems, handler);
        addFriendAdapter = new FriendListAdapter(this, R.layout.invite_row, addFriendItems, handler);
        recentAdapter = new LorvaLiaAdapter(this, R.layout.recv_row, recentItems, handler);
        purchaseAdapter = new ShopListAdapter(this, R.layout.shop_row, shopItems, handler);
        listView = (ListView) findViewById(R.id.list);
        showList(R.id.tab_rank);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The oil and push notifications are posted on this channel.
            ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).createNotificationChannel(
                    new NotificationChannel("ptap", getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
        }
        p.c = handler;
        startService(new Intent(this, BillingService.class));
        registerPush();

        dateKey = new SimpleDateFormat("yyyyMMdd", Locale.ENGLISH).format(new Date());
        String[] posts = PtapApplication.userPrefs.getString("FACEBOOK_POST_COUNT", "").split(",");
        // Only "today,count" keeps its count; for example, today's date followed by ",3" gives 3.
        // An empty pref splits into one element and gives 0.
        facebookPostCount = posts.length == 2 && posts[0].equals(dateKey) ? Integer.parseInt(posts[1]) : 0;

        // Sign-in is asynchronous. Until onSignedIn sets userInfo, the game buttons show the
        // no-oil toast and onResume skips the oil state.
        SignIn.logIn(new k() {
            @Override
            public void a() {
            }

            @Override
            public void onSuccess(Object account) {
                onSignedIn((JSONObject) account);
            }

            @Override
            public void b(m error) {
                Log.w("MainActivity", "sign-in failed", error);
                PtapApplication.showNetworkErrorDialog(MainActivity.this);
            }
        });
    }

    /**
     * Each change is saved under key. Only the sound key also starts or stops the main BGM
     * straight away.
     */
    public final void bindSetting(CheckBox toggle, final String key, boolean enabled) {
        toggle.setChecked(enabled);
        toggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean isChecked) {
                PtapApplication.settingPrefsEditor.putBoolean(key, isChecked).apply();
                if (key.equals("OPTION_SOUND_ENABLED")) {
                    if (isChecked) {
                        PtapApplication.playMainBgm();
                    } else {
                        PtapApplication.stopMainBgm();
                    }
                }
            }
        });
    }

    /** Asks c2dm for a push registration; BillingReceiver gets the answer. */
    public final void registerPush() {
        // Any exception is caught, so a failed push registration does not interrupt onCreate.
        try {
            Intent register = new Intent("com.google.android.c2dm.intent.REGISTER");
            register.setPackage("com.google.android.gsf");
            register.putExtra("app", PendingIntent.getBroadcast(this, 0, new Intent(), PendingIntent.FLAG_IMMUTABLE));
            register.putExtra("sender", getString(R.string.c2dm_sender));
            startService(register);
        } catch (Exception e) {
            Log.getStackTraceString(e);
        }
    }

    /** The user and the installed friends go to the ranking, the others to the invite list. */
    public final void onSignedIn(JSONObject account) {
        try {
            // userInfo is both the global user and the first row of friendItems, so score changes
            // made in onAnswer show up in the ranking.
            PtapApplication.userInfo = PtapApplication.parseUser(account.getJSONObject("me"));
            friendItems.clear();
            inviteItems.clear();
            friendItems.add(PtapApplication.userInfo);
            StringBuilder installedIds = new StringBuilder();
            JSONArray friends = account.optJSONArray("friends");
            // A missing friends array leaves only the user in the ranking and nothing in the
            // invite list.
            for (int i = 0; friends != null && i < friends.length(); i++) {
                JSONObject friend = friends.getJSONObject(i);
                FriendEntry entry = PtapApplication.parseUser(friend);
                if (PtapApplication.isInstalled(friend)) {
                    entry.setInstalled(true);
                    friendItems.add(entry);
                    // Ids are joined with commas and no leading comma, so ids 7 and 9 become
                    // "7,9".
                    installedIds.append(installedIds.length() > 0 ? "," : "").append(entry.id);
                } else {
                    inviteItems.add(entry);
                }
            }
            if (PtapApplication.isNetworkAvailable()) {
                FriendEntry user = PtapApplication.userInfo;
                // The same values go twice: as query parameters, and run together without
                // separators in the last argument. The answer returns to handler as code 301.
                PtapApplication.requestServer(this, handler, 301, 301,
                        "s=" + user.id + "&sn=" + user.name + "&f=" + installedIds, user.id + user.name + installedIds);
            } else {
                PtapApplication.showNetworkErrorDialog(this);
            }
        } catch (Exception e) {
            Log.getStackTraceString(e);
            PtapApplication.showNetworkErrorDialog(this);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_game_tap:
            case R.id.btn_game_lane:
                // The || keeps spendOil from running while userInfo is still null before sign-in.
                if (PtapApplication.userInfo == null || !spendOil()) {
                    Toast.makeText(this, R.string.no_oil, Toast.LENGTH_SHORT).show();
                    return;
                }
                PtapApplication.stopMainBgm();
                startActivityForResult(new Intent(this, v.getId() == R.id.btn_game_tap ? GameActivity.class : PtapActivity.class), REQUEST_GAME);
                break;
            default:
                showList(v.getId());
                break;
        }
    }

    /** One list at a time; listMode tells AdapterRefreshTask kind 4 which of two shows. */
    public final void showList(int tabId) {
        // Only the received-oil tab sets mode 1; every other tab, including an unknown id, sets 0.
        PtapApplication.listMode = tabId == R.id.tab_recv_oil ? 1 : 0;
        switch (tabId) {
            case R.id.tab_rank: listView.setAdapter(friendAdapter); break;
            case R.id.tab_invite: listView.setAdapter(inviteAdapter); break;
            case R.id.tab_add_friend: listView.setAdapter(addFriendAdapter); break;
            case R.id.tab_recv_oil: listView.setAdapter(recentAdapter); break;
            case R.id.tab_shop: listView.setAdapter(purchaseAdapter); break;
            default: break;
        }
    }

    /** An extra oil first, else one of the five; false when there is none. */
    public final boolean spendOil() {
        // Extra oil is spent first and only changes memory; it reaches the server later as "po"
        // with request 313. The five-slot count is the stored one.
        String id = PtapApplication.userInfo.id;
        if (PtapApplication.userInfo.extraOil > 0) {
            PtapApplication.userInfo.extraOil--;
        } else {
            int count = PtapApplication.userPrefs.getInt("GAME_OIL_COUNT" + id, MAX_OIL);
            if (count <= 0) {
                return false;
            }
            // Dropping from full starts the recharge clock. Below full, the older use time stays
            // so the progress already made is kept. For example, spending at 5 gives 4 with the
            // use time set to now.
            if (count == MAX_OIL) {
                PtapApplication.userPrefsEditor.putLong("GAME_OIL_USE_TIME" + id, System.currentTimeMillis());
            }
            PtapApplication.userPrefsEditor.putInt("GAME_OIL_COUNT" + id, count - 1);
            PtapApplication.userPrefsEditor.apply();
        }
        // The timer is restarted so the slots and countdown show the new count right away.
        cancelTimers();
        restoreOilState();
        return true;
    }

    /** Adds the oil earned since the use time, stores it, draws the slots and starts the timer. */
    public void restoreOilState() {
        String id = PtapApplication.userInfo.id;
        currentTime = System.currentTimeMillis();
        int count = PtapApplication.userPrefs.getInt("GAME_OIL_COUNT" + id, MAX_OIL);
        long useTime = PtapApplication.userPrefs.getLong("GAME_OIL_USE_TIME" + id, currentTime);
        if (count < MAX_OIL) {
            // With count 2 and 20 minutes since the use time, periods = 1200000 / 480000 = 2. The
            // count becomes 4 and useTime moves forward 960000 ms, keeping the 4 minutes already
            // earned toward the next oil.
            long periods = (currentTime - useTime) / OIL_PERIOD;
            // The cap stops a long absence from going above five, for example 3 + 4 periods giving
            // 5.
            count = (int) Math.min(MAX_OIL, count + periods);
            useTime += periods * OIL_PERIOD;
        }
        PtapApplication.userPrefsEditor.putInt("GAME_OIL_COUNT" + id, count);
        PtapApplication.userPrefsEditor.putLong("GAME_OIL_USE_TIME" + id, useTime);
        PtapApplication.userPrefsEditor.apply();
        oilCount = count;
        // In the example above, 480000 − 240000 leaves 240000 ms. At full, the value is one whole
        // period.
        remainingTime = count >= MAX_OIL ? OIL_PERIOD : OIL_PERIOD - (currentTime - useTime);
        for (int i = 0; i < MAX_OIL; i++) {
            oilSlots[i].setImageBitmap(i < oilCount ? PtapApplication.gasBitmap : PtapApplication.noneGasBitmap);
        }
        // Callers cancel first; otherwise a second Timer would run beside the old one.
        timerTask = new MainTimerTask(this);
        timer = new Timer();
        // The task runs every 50 ms on the Timer's own thread, not the main thread.
        timer.schedule(timerTask, 0, 50);
    }

    /**
     * Nulling both fields makes a repeated call do nothing, and restoreOilState always builds
     * fresh objects.
     */
    public void cancelTimers() {
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * Lets code off the main thread run a MainTimeUpdater on the UI thread.
     */
    public static void postOnMainThread(MainActivity activity) {
        activity.runOnUiThread(new MainTimeUpdater(activity));
    }

    /**
     * Arrays.asList returns a fixed-size view of the array, so add and remove throw.
     */
    public static List<String> toStringList(String[] values) {
        return Arrays.asList(values);
    }

    /** Sends a game request to one user; OilRequestCallback does the rest of the action. */
    public final void sendGameRequest(Button button, int actionType, String receiverId) {
        // The button's tag is the row position. OilRequestCallback receives it with the action
        // type: 0 for ranking, 1 for add-friend and 2 for invite rows, as MainHandler sends them.
        int position = (Integer) button.getTag();
        c_2 dialog = new c_2();
        dialog.a(new OilRequestCallback(this, button, actionType, position));
        dialog.b(getString(R.string.app_name), receiverId);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Before sign-in there is no user id to look up the stored oil.
        if (PtapApplication.userInfo != null) {
            cancelTimers();
            restoreOilState();
        }
        PtapApplication.playMainBgm();
    }

    @Override
    public void onPause() {
        super.onPause();
        cancelTimers();
        PtapApplication.stopMainBgm();
        if (PtapApplication.userInfo != null && oilCount < MAX_OIL) {
            // The alarm rings when the last missing oil is back.
            long useTime = PtapApplication.userPrefs.getLong("GAME_OIL_USE_TIME" + PtapApplication.userInfo.id, currentTime);
            Intent alarm = new Intent(this, BillingReceiver.class).setAction("ACTION_ALARAM");
            AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
            // With count 3 and use time U, the alarm is set at U + 2 × 480000 ms, when both
            // missing oils are back. A fixed request code with FLAG_UPDATE_CURRENT makes each
            // pause replace the earlier alarm.
            alarmManager.set(AlarmManager.RTC_WAKEUP, useTime + (MAX_OIL - oilCount) * OIL_PERIOD,
                    PendingIntent.getBroadcast(this, 0, alarm, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        cancelTimers();
        // Only a real finish releases the shared resources; a destroy caused by a configuration
        // change keeps them.
        if (isFinishing()) {
            PtapApplication.releaseResources();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_GAME_RANK && data != null) {
            FriendEntry user = PtapApplication.userInfo;
            String score = data.getStringExtra("GAME_SCORE_RESULT");
            // The score is kept as roundScore so the 313 answer can raise the stored best. It is
            // sent unchanged together with the current extraOil.
            roundScore = Long.parseLong(score);
            PtapApplication.requestServer(this, handler, 313, 313,
                    "s=" + user.id + "&sc=" + score + "&po=" + user.extraOil, user.id + score + user.extraOil);
        }
    }

    /** Server answers (dismissing the wait dialog) and the list rows' buttons. */
    public static class MainHandler extends Handler {
        /**
         * The weak reference stops queued messages from keeping a destroyed activity reachable;
         * messages that arrive after it is collected are ignored.
         */
        public final WeakReference<MainActivity> activityRef;

        public MainHandler(MainActivity activity) {
            super(Looper.getMainLooper());
            activityRef = new WeakReference<MainActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            MainActivity ma = activityRef.get();
            if (ma == null) {
                return;
            }
            try {
                switch (msg.what) {
                    case 307:
                        // The tag indexes friendItems, and the request goes to that row's id with
                        // action 0.
                        ma.sendGameRequest((Button) msg.obj, 0, ma.friendItems.get((Integer) ((Button) msg.obj).getTag()).id);
                        break;
                    case 323:
                        ma.sendGameRequest((Button) msg.obj, 2, ma.inviteItems.get((Integer) ((Button) msg.obj).getTag()).id);
                        break;
                    case 328:
                        ma.sendGameRequest((Button) msg.obj, 1, ma.addFriendItems.get((Integer) ((Button) msg.obj).getTag()).id);
                        break;
                    case 309: {
                        // msg.obj is "r,e,position". The first two fields go to request 310, and
                        // the third picks the recentItems row kept in pendingRecent, which the 310
                        // answer removes.
                        String[] row = ((String) msg.obj).split(",");
                        ma.pendingRecent = ma.recentItems.get(Integer.parseInt(row[2]));
                        String user = PtapApplication.userInfo.id;
                        PtapApplication.requestServer(ma, this, 310, 310, "s=" + user + "&r=" + row[0] + "&e=" + row[1], user + row[0] + row[1]);
                        break;
                    }
                    case 400:
                        // Only the first comma field, the product id, is used.
                        ma.buy(((String) msg.obj).split(",")[0]);
                        break;
                    case 317:
                        PurchaseVerifier.Purchase purchase = p.d_5;
                        // Only a purchased state goes on as request 318 with the product and order
                        // ids; any other state shows its name.
                        if (purchase.isPurchased()) {
                            String user = PtapApplication.userInfo.id;
                            PtapApplication.requestServer(ma, this, 318, 318, "s=" + user + "&p=" + purchase.productId + "&o=" + purchase.orderId,
                                    user + purchase.productId + purchase.orderId);
                        } else {
                            Toast.makeText(ma, purchase.state.name(), Toast.LENGTH_SHORT).show();
                        }
                        break;
                    case 4444:
                        ma.onNetworkError((String) msg.obj);
                        break;
                    default:
                        // Every other code is taken as a JSON server answer and dispatched on
                        // msg.what.
                        JSONObject answer;
                        try {
                            answer = new JSONObject((String) msg.obj);
                        } catch (JSONException notJson) {
                            // Like a failed request: a status other than 200 hands on "".
                            PtapApplication.waitDialog.dismiss();
                            PtapApplication.showNetworkErrorDialog(ma);
                            break;
                        }
                        ma.onAnswer(msg.what, answer);
                        break;
                }
            } catch (Exception e) {
                // Any exception in a case is caught here, so a bad message does not end the main
                // looper.
                Log.getStackTraceString(e);
            }
        }
    }

    /**
     * "NETWORK_ERROR,retry,code,params,token": one retry when allowed, then the error dialog. The
     * params and token may hold commas, so the retry takes them from the failed task.
     */
    public final void onNetworkError(String error) {
        PtapApplication.waitDialog.dismiss();
        // The limit of 5 keeps everything after the fourth comma in parts[4].
        // "NETWORK_ERROR,true,301,s=1,x" gives retry "true" and code 301.
        String[] parts = error.split(",", 5);
        // retried is cleared only by a successful answer. After one failed retry, every later
        // failure goes straight to the dialog until some request succeeds.
        if (Boolean.parseBoolean(parts[1]) && !retried) {
            retried = true;
            int code = Integer.parseInt(parts[2]);
            PtapApplication.requestServer(this, handler, code, code, PtapApplication.networkTask.getParams(),
                    PtapApplication.networkTask.getToken());
        } else {
            PtapApplication.showNetworkErrorDialog(this);
        }
    }

    public final void onAnswer(int code, JSONObject answer) throws Exception {
        PtapApplication.waitDialog.dismiss();
        // A valid answer resets the retry allowance for the next request.
        retried = false;
        FriendEntry user = PtapApplication.userInfo;
        switch (code) {
            case 301:
                user.score = answer.optLong("score");
                user.extraOil = answer.optLong("extra_oil");
                JSONObject scores = answer.optJSONObject("scores");
                for (FriendEntry friend : friendItems) {
                    // The user's own row is skipped because its score was just set above. Friends
                    // missing from scores get 0 from optLong.
                    if (friend != user && scores != null) {
                        friend.score = scores.optLong(friend.id);
                    }
                }
                recentItems.clear();
                // getJSONArray throws when the key is absent, ending the update with the scores
                // already set and the lists unchanged.
                JSONArray messages = answer.getJSONArray("messages");
                for (int i = 0; i < messages.length(); i++) {
                    RecentEntry entry = new RecentEntry();
                    entry.id = messages.getJSONObject(i).getString("id");
                    entry.name = messages.getJSONObject(i).getString("name");
                    entry.extra = messages.getJSONObject(i).getString("extra");
                    recentItems.add(entry);
                }
                addFriendItems.clear();
                JSONArray recommended = answer.getJSONArray("recommended");
                for (int i = 0; i < recommended.length(); i++) {
                    InviteEntry entry = new InviteEntry();
                    entry.id = recommended.getJSONObject(i).getString("id");
                    entry.name = recommended.getJSONObject(i).getString("name");
                    entry.pictureUri = recommended.getJSONObject(i).optString("picture");
                    addFriendItems.add(entry);
                }
                // Adapters are notified on the UI thread; kind 4 reads listMode to choose which
                // list to refresh.
                runOnUiThread(new AdapterRefreshTask(this, 0));
                runOnUiThread(new AdapterRefreshTask(this, 2));
                runOnUiThread(new AdapterRefreshTask(this, 4));
                break;
            case 308:
                runOnUiThread(new AdapterRefreshTask(this, 0));
                break;
            case 310:
                user.extraOil = answer.getLong("extra_oil");
                // RecentEntry has no equals, so removal matches the exact row object picked by
                // message 309.
                recentItems.remove(pendingRecent);
                runOnUiThread(new AdapterRefreshTask(this, 4));
                break;
            case 324:
                user.extraOil = answer.getLong("extra_oil");
                for (FriendEntry invite : inviteItems) {
                    // The |= keeps a row that is already marked and adds any row whose id is in
                    // excludedIds.
                    invite.requested |= excludedIds.containsKey(invite.id);
                }
                runOnUiThread(new AdapterRefreshTask(this, 2));
                runOnUiThread(new AdapterRefreshTask(this, 4));
                break;
            case 313:
                // The stored best only rises: a best of 120 and a round of 90 keeps 120.
                user.score = Math.max(user.score, roundScore);
                runOnUiThread(new AdapterRefreshTask(this, 0));
                Intent popup = new Intent(this, PopupActivity.class);
                // getString and getBoolean throw on a missing key, so no popup opens unless all
                // four fields are present.
                popup.putExtra("sum_score", answer.getString("sum_score"));
                popup.putExtra("bonus_score", answer.getString("bonus_score"));
                popup.putExtra("isLevelUp", answer.getBoolean("level_up"));
                popup.putExtra("level", answer.getString("level"));
                startActivity(popup);
                break;
            default:
                break;
        }
    }

    /** A purchase request to the market; its answer code is shown unless a purchase intent comes. */
    public final void buy(String productId) throws Exception {
        if (p.d()) {
            Toast.makeText(this, BillingResponseCode.RESULT_BILLING_UNAVAILABLE.name(), Toast.LENGTH_SHORT).show();
            return;
        }
        Bundle request = p.y("REQUEST_PURCHASE");
        request.putString("ITEM_ID", productId);
        Bundle answer = p.a.j(request);
        PendingIntent purchaseIntent = answer.getParcelable("PURCHASE_INTENT");
        if (purchaseIntent != null) {
            // The intent sender opens the market's purchase screen; no result is awaited here.
            startIntentSender(purchaseIntent.getIntentSender(), null, 0, 0, 0);
        } else {
            // RESPONSE_CODE indexes BillingResponseCode by ordinal, so the enum's order must match
            // the market's numbering, and a code past its end throws.
            Toast.makeText(this, BillingResponseCode.values()[answer.getInt("RESPONSE_CODE")].name(), Toast.LENGTH_SHORT).show();
        }
    }
}
