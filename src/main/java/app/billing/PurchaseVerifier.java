/*
 * Checks a signed billing response and turns its JSON orders into Purchase objects. parsePurchases
 * first verifies the signature over the raw text with an RSA public key built into the code. It
 * then requires the response nonce to be one the app registered earlier in the shared nonces set,
 * and finally maps each order to a Purchase. The caller must add a nonce to nonces before the
 * matching response arrives; a successful parse removes it, so each nonce is accepted once. A
 * signature mismatch, malformed JSON, an unknown nonce or a bad order yields null rather than a
 * partial list.
 */
package app.billing;

import android.text.TextUtils;
import android.util.Log;

import app.billing.security.BillingSecurityException;
import app.billing.security.Security;

import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.HashSet;

import org.json.JSONArray;
import org.json.JSONObject;

public class PurchaseVerifier {

    public static final SecureRandom random = new SecureRandom();
    /**
     * Nonces awaiting a response; a response is accepted only if its nonce is present here.
     */
    public static final HashSet<Long> nonces = new HashSet<>();
    public static ArrayList<Purchase> parsePurchases(String signedData,String signature) {
        // Null input returns null before any verification is tried.
        if (signedData == null) {
            return null;
        }

        ArrayList<Purchase> purchases = new ArrayList<>();
        boolean verified = false;
        // With a null or empty signature the check is skipped and verified stays false; parsing
        // still continues, but PURCHASED orders are dropped later.
        if (!TextUtils.isEmpty(signature)) {
            PublicKey key = null;
            try {
                String base64EncodedPublicKey =
                        "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAmgEJy1RTWzHw17bXSW5tr"+
                        "4UjzJq5mPShXs5Ehw+0pJ9/oIWaIHcZQ2XABgiPsIb5gF0oCsx0QcReMKzPms1or"+
                        "Aw+T0bdNytBKHgh27P3hOKwrUZHzrrwKo1mZj37Ds2hreHpRHIACFFRnv9yF5fxu"+
                        "PrBrqHoIHWuLfuHnUghnp57SCTtzyP3GU3V+0kua+8/t9WrCOJf3SU/TfrLmKAOK"+
                        "2CGEOf3wsghJwk/8f0n8RSSb/80BFEL0ECyv7BtQUhoPqm404oqw8INS5SKm/y+K"+
                        "PZxwwUhrtGcYzFSkuqHz0ROIfaFriX8MbuakCv+orNqnj2HCenVqZonlb0g4sdIE"+
                        "wIDAQAB";
                // The decoded bytes must be an X.509 encoded public key, the form
                // X509EncodedKeySpec expects.
                byte[] decodedKey = Security.decode(base64EncodedPublicKey);
                key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(decodedKey));
            } catch (NoSuchAlgorithmException e) {
                Log.getStackTraceString(e);
                throw new RuntimeException(e);
            } catch (InvalidKeySpecException e) {
                Log.getStackTraceString(e);
                throw new IllegalArgumentException(e);
            } catch (BillingSecurityException e) {
                // A decode failure is only logged and leaves key null; initVerify then throws
                // below, the catch leaves verified false, and the method returns null.
                Log.getStackTraceString(e);
            }
            try {
                Signature sig = Signature.getInstance("SHA1withRSA");
                sig.initVerify(key);
                // getBytes uses the platform default charset, so the text must encode to the same
                // bytes the signer used.
                sig.update(signedData.getBytes());
                if (sig.verify(Security.decode(signature))) {
                    verified = true;
                }
            } catch (Exception e) {
                Log.getStackTraceString(e);
            }
            if (!verified) return null;
        }
        long nonce = 0;
        JSONArray orders = null;
        int numTransactions = 0;
        try {
            JSONObject jElement = new JSONObject(signedData);
           
            // optLong gives 0 when nonce is absent, so such a response passes only if 0 is in
            // nonces.
            nonce = jElement.optLong("nonce");
            // A missing orders array leaves numTransactions at 0, so the result is an empty list
            // and the nonce is still consumed.
            orders = jElement.optJSONArray("orders");
            if (orders != null) {
                numTransactions = orders.length();
            }
        } catch (Exception e) {
            Log.getStackTraceString(e);
            return null;
        }
        // An unknown nonce is rejected before any order is read, and the set is left unchanged.
        if (!nonces.contains(nonce)) {
            return null;
        }
        for (int i = 0; i < numTransactions; i++) {
            try {
                JSONObject jElement = orders.getJSONObject(i);
                int response = jElement.getInt("purchaseState");
                // values() is ordered PURCHASED, CANCELED, REFUNDED, so code 2 maps to REFUNDED,
                // while 3 or -1 falls outside the range.
                PurchaseState[] states = PurchaseState.values();
                // unknown state codes are treated as canceled
                PurchaseState purchaseState = response >= 0 && response < states.length
                        ? states[response] : PurchaseState.CANCELED;
                String productId = jElement.getString("productId");
                long purchaseTime = jElement.getLong("purchaseTime");
                // orderId defaults to an empty string and notificationId to null; productId,
                // purchaseTime and purchaseState are required, and a missing one throws, which
                // aborts the whole parse with null.
                String orderId = jElement.optString("orderId", "");
                String notifyId = null;
                if (jElement.has("notificationId")) {
                    notifyId = jElement.getString("notificationId");
                }
                String developerPayload = jElement.optString("developerPayload", null);
                // Without a verified signature, only canceled or refunded orders survive;
                // purchased ones are skipped, not treated as failures.
                if (purchaseState == PurchaseState.PURCHASED && !verified) {
                    continue;
                }
                purchases.add(new Purchase(purchaseState, response, notifyId, productId, orderId,
                        purchaseTime, developerPayload));
            } catch (Exception e) {
                Log.getStackTraceString(e);
                return null;
            }
        }
        // Removed only after every order has parsed, so a failed parse leaves the nonce in place.
        nonces.remove(nonce);
        return purchases;
    }

    /**
     * One order's fields; purchaseStateCode keeps the raw code even when state was defaulted to
     * CANCELED.
     */
    public static class Purchase {
        public final PurchaseState state;
        public final int purchaseStateCode;
        public final String notificationId;
        public final String productId;
        public final String orderId;
        public final long purchaseTime;

        public Purchase(PurchaseState state, int purchaseStateCode, String notificationId,
                        String productId, String orderId, long purchaseTime, String developerPayload) {
            this.state = state;
            this.purchaseStateCode = purchaseStateCode;
            this.notificationId = notificationId;
            this.productId = productId;
            this.orderId = orderId;
            this.purchaseTime = purchaseTime;
        }

        public boolean isPurchased() {
            return state.equals(PurchaseState.PURCHASED);
        }
    }
}
