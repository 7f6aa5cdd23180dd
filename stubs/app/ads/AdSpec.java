/* Stand-in (stubs/) for the ad SDK that the app's ad code calls: an ad type's names and endpoints. */
package app.ads;

public class AdSpec {

    public AdSpec(int type, String name, String altName, String loadPath, String webviewLoadPath,
                  String showPath, boolean rewarded, boolean inPlay) {
    }
}
