/* Stand-in (stubs/) for the ad SDK that the app's ad code calls: an ad type's names and endpoints. */
package app.ads;

public class AdSpec {
    public final int type;
    public final String name;
    public final String loadPath;

    public AdSpec(int type, String name, String altName, String loadPath, String webviewLoadPath,
                  String showPath, boolean rewarded, boolean inPlay) {
        this.type = type;
        this.name = name;
        this.loadPath = loadPath;
    }
}
