/*
 * Decodes Base64 text with the platform decoder and turns a malformed-input
 * IllegalArgumentException into a BillingSecurityException that carries its message.
 */
package app.billing.security;

import android.util.Base64;

public class Security {

    public static byte[] decode(String s) throws BillingSecurityException {
        try {
            return Base64.decode(s, Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            throw new BillingSecurityException("Base64 decoding failed: " + e.getMessage());
        }
    }
}
