/* Stand-in (stubs/) for the ad SDK that the app's ad code calls: opens the resolved URL through the resolver's UrlOpener. */
package app.ads;

public class RedirectTask implements Runnable {
    public final RedirectResolver resolver;
    public final String target;

    public RedirectTask(RedirectResolver resolver, String target) {
        this.resolver = resolver;
        this.target = target;
    }

    @Override
    public void run() {
        resolver.owner.openUrl(resolver.ad, target, resolver.listener);
    }
}
