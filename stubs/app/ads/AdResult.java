/* Stand-in (stubs/) for the ad SDK that the app's ad code calls: the result holder that a banner task's operation is built with. */
package app.ads;

public class AdResult {
}
