/*
 * Enumerates the outcomes a billing request can report: success, user cancellation, unavailability
 * and errors.
 */
package app.billing;

/**
 * Response codes of billing requests.
 */
public enum BillingResponseCode {
    RESULT_OK,
    RESULT_USER_CANCELED,
    RESULT_SERVICE_UNAVAILABLE,
    RESULT_BILLING_UNAVAILABLE,
    RESULT_ITEM_UNAVAILABLE,
    RESULT_DEVELOPER_ERROR,
    RESULT_ERROR;
}
