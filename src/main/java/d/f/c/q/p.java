package d.f.c.q;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import d.b.c.a.a;

import app.billing.PurchaseVerifier;

/**
 * Billing state shared by BillingService, BillingReceiver and the shop: the market service (a),
 * a context (b), the handler that gets 317 (c) and the latest purchase (d_5).
 */
public class p {
    public static a a;
    public static Context b;
    public static Handler c;
    public static PurchaseVerifier.Purchase d_5;

    /** True while the market service or the context is missing. */
    public static boolean d() {
        return a == null || b == null;
    }

    public static Bundle y(String method) {
        Bundle request = new Bundle();
        request.putString("BILLING_REQUEST", method);
        request.putInt("API_VERSION", 1);
        request.putString("PACKAGE_NAME", b.getPackageName());
        return request;
    }

    public static void D() {
        Log.w("p", "no handler waits for the purchase");
    }
}
