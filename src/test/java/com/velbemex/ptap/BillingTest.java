/*
 * Drives in-app billing from the shop UI and from market broadcasts, checking the request bundles
 * sent to the market, the toasts shown, the nonce bookkeeping in PurchaseVerifier and the delivery
 * of a purchase to the game server. startWithMarket binds a RecordingMarket for the vending
 * billing intent, or nothing when given null, then starts the main activity and creates
 * BillingService. Idling afterwards lets the binding complete. Requests are read back from
 * RecordingMarket.requests in send order, so an index names the nth request.
 */
package com.velbemex.ptap;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.ListView;

import com.velbemex.ptap.activity.MainActivity;
import com.velbemex.ptap.billing.BillingService;

import app.billing.PurchaseState;
import app.billing.PurchaseVerifier;
import d.b.c.a.a;
import d.f.c.q.p;
import gameserver.GameServer;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BillingTest {

    /** The market stand-in, keeping the requests it was sent. */
    static class RecordingMarket extends a.a_2 {
        /**
         * Requests in send order; each is still passed to the inherited j, whose result is
         * returned.
         */
        final List<Bundle> requests = new ArrayList<>();

        @Override
        public Bundle j(Bundle request) {
            requests.add(request);
            return super.j(request);
        }
    }

    static MainActivity startWithMarket(RecordingMarket market) throws Exception {
        // With null nothing answers the bind intent, which leaves p.d() true.
        if (market != null) {
            shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
                    new Intent("com.android.vending.billing.MarketBillingService.BIND").setPackage("com.android.vending"),
                    new ComponentName("com.android.vending", "MarketBillingService"), market);
        }
        MainActivity main = Harness.startMain(MainActivityTest.ACCOUNT);
        // The service is created after the activity, and idling runs the resulting connection
        // callbacks.
        Robolectric.buildService(BillingService.class).create();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    static void buyFirstItem(MainActivity main) {
        main.findViewById(R.id.tab_shop).performClick();
        ListView list = main.findViewById(R.id.list);
        // Clicking the first row's buy button sends REQUEST_PURCHASE for gold_801.
        list.getAdapter().getView(0, null, list).findViewById(R.id.btn_item_buy).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void broadcast(Intent intent) {
        RuntimeEnvironment.getApplication().sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Signed data with one gold_801 order under notification N1; per the tests below, state 0 is
     * purchased and 1 or 9 become CANCELED.
     */
    static Intent stateChanged(long nonce, String signature, int state) {
        String data = "{\"nonce\":" + nonce + ",\"orders\":[{\"notificationId\":\"N1\",\"orderId\":\"o-1\","
                + "\"productId\":\"gold_801\",\"purchaseTime\":1,\"purchaseState\":" + state + "}]}";
        return new Intent("com.android.vending.billing.PURCHASE_STATE_CHANGED")
                .putExtra("inapp_signed_data", data).putExtra("inapp_signature", signature);
    }

    @Test
    public void aShopRowAsksTheMarketToBuyAndShowsTheUnpaidAnswer() throws Exception {
        RecordingMarket market = new RecordingMarket();
        MainActivity main = startWithMarket(market);
        assertEquals(10, main.purchaseAdapter.getCount());
        buyFirstItem(main);

        // Besides ITEM_ID, the bundle carries BILLING_REQUEST, API_VERSION 1 and PACKAGE_NAME, the
        // three fields p.y puts in.
        Bundle request = market.requests.get(0);
        assertEquals("REQUEST_PURCHASE", request.getString("BILLING_REQUEST"));
        assertEquals("gold_801", request.getString("ITEM_ID"));
        assertEquals(1, request.getInt("API_VERSION"));
        assertEquals("com.velbemex.ptap", request.getString("PACKAGE_NAME"));
        // The market's answer is shown as a toast, here RESULT_USER_CANCELED.
        assertEquals("RESULT_USER_CANCELED", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withoutTheMarketServiceBillingIsUnavailable() throws Exception {
        MainActivity main = startWithMarket(null);
        // Nothing was bound, so p.d() is true and a buy click toasts RESULT_BILLING_UNAVAILABLE.
        assertTrue(p.d());
        buyFirstItem(main);
        assertEquals("RESULT_BILLING_UNAVAILABLE", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void notifiedPurchasesAreFetchedConfirmedAndShownAndABadSignatureIsRefused() throws Exception {
        RecordingMarket market = new RecordingMarket();
        startWithMarket(market);
        // A notify broadcast leads to GET_PURCHASE_INFORMATION carrying the id and a new nonce,
        // which PurchaseVerifier keeps until a matching response.
        broadcast(new Intent("com.android.vending.billing.IN_APP_NOTIFY").putExtra("notification_id", "N1"));
        Bundle info = market.requests.get(0);
        assertEquals("GET_PURCHASE_INFORMATION", info.getString("BILLING_REQUEST"));
        assertArrayEquals(new String[]{"N1"}, info.getStringArray("NOTIFY_IDS"));
        long nonce = info.getLong("NONCE");
        assertTrue(PurchaseVerifier.nonces.contains(nonce));

        // An unsigned canceled order with that nonce is accepted: N1 is confirmed, CANCELED is
        // toasted and the nonce is removed.
        broadcast(stateChanged(nonce, "", 1));
        assertEquals("CONFIRM_NOTIFICATIONS", market.requests.get(1).getString("BILLING_REQUEST"));
        assertArrayEquals(new String[]{"N1"}, market.requests.get(1).getStringArray("NOTIFY_IDS"));
        assertEquals("CANCELED", ShadowToast.getTextOfLatestToast());
        assertFalse(PurchaseVerifier.nonces.contains(nonce));

        broadcast(new Intent("com.android.vending.billing.IN_APP_NOTIFY").putExtra("notification_id", "N2"));
        long second = market.requests.get(2).getLong("NONCE");
        // Signature AAAA does not verify, so the order is refused: no confirm request, three
        // requests in all, and the nonce stays.
        broadcast(stateChanged(second, "AAAA", 0));
        assertEquals(3, market.requests.size());
        assertTrue(PurchaseVerifier.nonces.contains(second));
    }

    @Test
    public void aPurchasedOrderIsSentToTheServer() throws Exception {
        GameServer server = new GameServer().start();
        try {
            SocialListsTest.signIn(MainActivityTest.ACCOUNT);
            // Puts a purchased oil_901 order in p.d_5 and sends 317 to p.c; the server must then
            // list "oil_901,o-3" for user 1001.
            p.d_5 = new PurchaseVerifier.Purchase(PurchaseState.PURCHASED, 0, "N3", "oil_901", "o-3", 1, null);
            p.c.sendEmptyMessage(317);
            assertTrue(Harness.idleUntil(() -> server.user("1001").purchases.contains("oil_901,o-3")));
        } finally {
            server.stop();
        }
    }

    @Test
    public void purchaseVerifierRules() {
        // Nonce 42 is unknown, so parsing returns null.
        long nonce = 42;
        assertNull("unknown nonce", PurchaseVerifier.parsePurchases(stateChanged(nonce, "", 1).getStringExtra("inapp_signed_data"), ""));

        // A parsed response removes its nonce, so 42 is added again before each case.
        PurchaseVerifier.nonces.add(nonce);
        // A purchased order with an empty signature is dropped, giving an empty list rather than
        // null.
        assertTrue("an unsigned purchased order is skipped",
                PurchaseVerifier.parsePurchases(stateChanged(nonce, "", 0).getStringExtra("inapp_signed_data"), "").isEmpty());
        PurchaseVerifier.nonces.add(nonce);
        // The state value 9 maps to CANCELED.
        assertEquals(PurchaseState.CANCELED,
                PurchaseVerifier.parsePurchases(stateChanged(nonce, "", 9).getStringExtra("inapp_signed_data"), "").get(0).state);
        PurchaseVerifier.nonces.add(nonce);
        // A signature that does not verify makes the whole result null.
        assertNull("bad signature", PurchaseVerifier.parsePurchases(stateChanged(nonce, "", 0).getStringExtra("inapp_signed_data"), "AAAA"));
    }
}
