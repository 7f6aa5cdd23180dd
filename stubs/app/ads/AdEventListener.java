/* Stand-in (stubs/) for the ad SDK that the app's ad code calls: what a location's listener hears. */
package app.ads;

import app.sdk.errors.AdClickError;
import app.sdk.errors.AdError;
import app.sdk.errors.AdShowError;

public interface AdEventListener {

    void onClicked(String location, AdClickError clickError);

    void onDismissed(String location, AdShowError showError);

    void onCached(String location, AdError cacheError);

    void onShown(String location, AdShowError showError);

    void onDetach();
}
