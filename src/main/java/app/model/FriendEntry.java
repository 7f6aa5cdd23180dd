package app.model;

/**
 * A signed-in user or one of the friends: the ranking rows and the invite rows show these.
 */
public class FriendEntry {
    public String id;
    public String name;
    public String pictureUrl;
    public String locale;
    public boolean installed;
    public long score;
    public long extraOil;
    public boolean requested;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPictureUrl(String pictureUrl) {
        this.pictureUrl = pictureUrl;
    }

    public void setLocale(String locale) {
        this.locale = locale;
    }

    public void setInstalled(boolean installed) {
        this.installed = installed;
    }
}
