package app.model;

/**
 * A shop item: the market product id and the item code (801 to 805 gold, 901 to 905 oil).
 */
public class ShopEntry {
    public String productId;
    public int itemCode;
}
