/* Stand-in (stubs/) for the ad SDK that the app's ad code calls: an ad as the server sent it. */
package app.sdk.model;

import app.ads.ApiRequest;

public class AdResponse {
    public boolean pending;
    public boolean tracked;
    public int state;
    public ApiRequest request;
}
