package app.model;

/**
 * A user that the server recommends as a new friend. nextRequestTime is in epoch seconds.
 */
public class InviteEntry {
    public String id;
    public String name;
    public String pictureUri;
    public boolean requested;
    public long nextRequestTime;
}
