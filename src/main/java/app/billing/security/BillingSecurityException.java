/*
 * Checked exception carrying a message about a billing security failure.
 */
package app.billing.security;

public class BillingSecurityException extends Exception {

    public BillingSecurityException(String errorMsg){
        super(errorMsg);
    }
}
