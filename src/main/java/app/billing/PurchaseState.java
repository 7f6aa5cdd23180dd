package app.billing;

/**
 * Possible states of a purchase order.
 */
public enum PurchaseState {
    PURCHASED,
    CANCELED,
    REFUNDED;
}
