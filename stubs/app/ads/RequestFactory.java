/* Stand-in (stubs/) for the ad SDK that the app's ad code calls: builds requests for the queue. */
package app.ads;

public class RequestFactory {
}
