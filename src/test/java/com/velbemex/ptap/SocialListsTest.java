/*
 * Runs the friend and message lists against a local game server: ranking, sending and receiving
 * oil, invites and friend requests, retries while the server is down, answers that are not JSON,
 * picture loading and push messages. Each test starts a fresh server seeded with Joon, who holds
 * the best score, and with Yuri. It also clears the static excluded-id map, which would otherwise
 * carry invited ids into the next test. Server answers arrive on other threads and are posted
 * back, so tests wait on the main looper before checking.
 */
package com.velbemex.ptap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;

import com.velbemex.ptap.activity.MainActivity;
import com.velbemex.ptap.commonUtil.PtapApplication;

import app.game.task.OilRequestCallback;
import d.e.r0.c.c_2;
import gameserver.GameServer;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class SocialListsTest {
    static final String MINA = "src/test/resources/sample-account.json";
    /**
     * Joon's account, id 1002, the user Mina sends oil to.
     */
    static final String JOON = "src/test/resources/account-joon.json";

    GameServer server;

    @Before
    public void startServer() throws Exception {
        server = new GameServer().start();
        server.user("1002").name = "Joon";
        server.user("1002").bestScore = 5000;
        server.user("1004").name = "Yuri";
        MainActivity.excludedIds.clear();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    static MainActivity signIn(String account) throws Exception {
        MainActivity main = Harness.startMain(account);
        // The wait dialog closes once the sign-in answers are handled, so the lists are filled
        // after this.
        assertTrue(Harness.idleUntil(() -> !PtapApplication.waitDialog.isShowing()));
        return main;
    }

    static View row(MainActivity main, int tab, int position) {
        // Clicking a tab swaps the list's content; the row is built with no recycled view, so it
        // reflects the current state.
        main.findViewById(tab).performClick();
        ListView list = main.findViewById(R.id.list);
        return list.getAdapter().getView(position, null, list);
    }

    @Test
    public void rankingOrdersByScoreAndOilSentArrivesInTheOthersReceivedList() throws Exception {
        MainActivity mina = signIn(MINA);
        // Joon's 5000 puts him above Mina.
        assertEquals("Joon", mina.friendItems.get(0).name);
        assertEquals(5000, mina.friendItems.get(0).score);
        assertEquals("Mina", mina.friendItems.get(1).name);
        // Mina's own row hides the send button.
        assertEquals(View.GONE, row(mina, R.id.tab_rank, 1).findViewById(R.id.btn_send_oil).getVisibility());

        Button send = row(mina, R.id.tab_rank, 0).findViewById(R.id.btn_send_oil);
        assertEquals(View.VISIBLE, send.getVisibility());
        send.performClick();
        // The send is done once Joon's server record holds one message; the button then stays
        // disabled and the row is marked requested.
        assertTrue(Harness.idleUntil(() -> server.user("1002").messages.size() == 1));
        assertFalse(send.isEnabled());
        assertTrue(mina.friendItems.get(0).requested);

        // Signing in as Joon on the same server shows Mina's oil in his received list; taking it
        // raises his extra oil to 1 locally and on the server and empties the list.
        MainActivity joon = signIn(JOON);
        assertEquals(1, joon.recentItems.size());
        assertEquals("Mina", joon.recentItems.get(0).name);
        row(joon, R.id.tab_recv_oil, 0).findViewById(R.id.btn_recv_oil).performClick();
        assertTrue(Harness.idleUntil(() -> PtapApplication.userInfo.extraOil == 1));
        assertEquals(0, joon.recentItems.size());
        assertEquals(1, server.user("1002").extraOil);
    }

    @Test
    public void inviteAndAddFriendSendTheOilInviteAndDisableTheirRows() throws Exception {
        MainActivity mina = signIn(MINA);
        assertEquals("Hana", mina.inviteItems.get(0).name);
        assertEquals("Yuri", mina.addFriendItems.get(0).name);

        // The invite credits one extra oil and records Hana's id, 1003, as excluded.
        Button invite = row(mina, R.id.tab_invite, 0).findViewById(R.id.btn_add_friend);
        invite.performClick();
        assertTrue(Harness.idleUntil(() -> PtapApplication.userInfo.extraOil == 1));
        assertFalse(invite.isEnabled());
        assertTrue(MainActivity.excludedIds.containsKey("1003"));
        // A freshly built row is disabled too, so the state comes from the excluded map, not from
        // the clicked view.
        assertFalse(row(mina, R.id.tab_invite, 0).findViewById(R.id.btn_add_friend).isEnabled());

        Button add = row(mina, R.id.tab_add_friend, 0).findViewById(R.id.btn_add_friend);
        // The request reaches Yuri's server messages and adds a second extra oil; the invite and
        // the request each make one Facebook post.
        add.performClick();
        assertTrue(Harness.idleUntil(() -> server.user("1004").messages.size() == 1));
        assertFalse(add.isEnabled());
        assertTrue(mina.addFriendItems.get(0).requested);
        assertTrue(Harness.idleUntil(() -> PtapApplication.userInfo.extraOil == 2));
        assertEquals(2, mina.facebookPostCount);
    }

    @Test
    public void inviteCreditsOilBelowFiveAndSkipsIdsAlreadyInvited() throws Exception {
        Intent next = Harness.splash(MINA);
        // With three of five slots, the reward goes into the slots: 3 becomes 4 locally, and the
        // server's extra oil stays 0.
        MainActivityTest.storeOil(3, System.currentTimeMillis());
        MainActivity mina = Harness.main(next);
        Harness.idleUntil(() -> !PtapApplication.waitDialog.isShowing());
        // 2002 counts as already invited, so of the three ids in the answer only 2001 is newly
        // recorded, and x is not recorded.
        MainActivity.excludedIds.put("2002", true);
        Button button = new Button(mina);
        new OilRequestCallback(mina, button, 2, 0).onSuccess(new c_2.a("9", new String[]{"2001", "2002", "x"}));

        assertEquals(4, PtapApplication.userPrefs.getInt("GAME_OIL_COUNT1001", 0));
        assertEquals(4, mina.oilCount);
        assertTrue(MainActivity.excludedIds.containsKey("2001"));
        assertFalse(MainActivity.excludedIds.containsKey("x"));
        assertTrue(Harness.idleUntil(() -> !PtapApplication.waitDialog.isShowing()));
        assertEquals(0, server.user("1001").extraOil);
    }

    @Test
    public void aStoppedServerGetsOneRetryThenTheErrorDialog() throws Exception {
        // With the server down before sign-in, the first failure of request 301 brings one retry
        // and the second shows the error dialog.
        server.stop();
        MainActivity mina = Harness.startMain(MINA);
        assertTrue(Harness.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
        assertTrue(mina.retried);
        assertEquals(301, PtapApplication.networkTask.requestCode);
        // Started again before the @After method stops it.
        server.start();
    }

    @Test
    public void theRetrySendsTheFailedRequestWithItsWholeFriendList() throws Exception {
        MainActivity mina = signIn(MINA);
        server.stop();
        // Sends request 301 with the list 1002,1004 while the server is down, and get waits for
        // that failed attempt. After the restart the retry must carry the same list, after which
        // no add-friend suggestion remains.
        PtapApplication.requestServer(mina, mina.handler, 301, 301, "s=1001&sn=Mina&f=1002,1004", "1001Mina1002,1004");
        PtapApplication.networkTask.get();
        server.start();
        assertTrue(Harness.idleUntil(() -> !PtapApplication.waitDialog.isShowing()));
        assertTrue(mina.addFriendItems.isEmpty());
    }

    @Test
    public void anAnswerThatIsNotJsonClosesTheWaitDialogAndShowsTheError() throws Exception {
        MainActivity mina = signIn(MINA);
        // The server answers code 308 with text that is not JSON; the wait dialog must still close
        // and the error dialog show.
        PtapApplication.requestServer(mina, mina.handler, 308, 308, "s=1001", "1001");
        assertTrue(Harness.idleUntil(() -> !PtapApplication.waitDialog.isShowing()));
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void picturesLoadFromTheirUrlOrShowTheBlankPicture() throws Exception {
        // Starting the splash fills the app-wide state that image loading uses.
        Harness.startIntro();
        Context context = RuntimeEnvironment.getApplication();
        ImageView reused = new ImageView(context);
        reused.setTag("79");
        PtapApplication.loadImageAsync(context, "79", reused, "file:///no/such/picture.png");
        // The view is retagged to 77 before its load for 79 finishes, as when a list reuses a row,
        // so that late result must not land on it.
        reused.setTag("77");
        ImageView good = new ImageView(context);
        good.setTag("77");
        // A readable file URL is decoded, cached under its id and shown; an unreadable one shows
        // the blank profile picture resource.
        PtapApplication.loadImageAsync(context, "77", good, new File("src/main/res/drawable/icon.png").toURI().toString());
        ImageView bad = new ImageView(context);
        bad.setTag("78");
        PtapApplication.loadImageAsync(context, "78", bad, "file:///no/such/picture.png");

        assertTrue(Harness.idleUntil(() -> good.getDrawable() != null && bad.getDrawable() != null));
        assertEquals(PtapApplication.bitmapCache.get("77"), ((BitmapDrawable) good.getDrawable()).getBitmap());
        assertEquals(R.drawable.com_facebook_profile_picture_blank_square, shadowOf(bad.getDrawable()).getCreatedFromResId());
        assertNull(reused.getDrawable());
    }

    @Test
    public void pushRegistrationReachesTheServerAndAPushShowsANotification() throws Exception {
        Harness.startIntro();
        Context context = RuntimeEnvironment.getApplication();
        // A registration broadcast with an id must reach the server's push registrations.
        context.sendBroadcast(new Intent("com.google.android.c2dm.intent.REGISTRATION")
                .addCategory("com.velbemex.ptap").putExtra("registration_id", "reg-1"));
        assertTrue(Harness.idleUntil(() -> server.pushRegistrations.contains("reg-1")));

        // A received push with id 7 posts a notification under that id whose text is the message
        // extra.
        context.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory("com.velbemex.ptap")
                .putExtra("id", "7").putExtra("title", "Ptap").putExtra("message", "Joon sent you oil"));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        NotificationManager notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals("Joon sent you oil", shadowOf(shadowOf(notifications).getNotification(7)).getContentText());
    }
}
