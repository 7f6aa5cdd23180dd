package app.recent;

/**
 * A received-oil message: the sender's id in base 36, the sender's name and the oil it carries.
 */
public class RecentEntry {
    public String id;
    public String name;
    public String extra;
}
