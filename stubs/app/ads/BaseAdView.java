/* Stand-in (stubs/) for the ad SDK that the app's ad code calls: the base of the native ad views. */
package app.ads;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

public abstract class BaseAdView extends FrameLayout {
    public final AdPresenter presenter;

    public BaseAdView(Context context, AdPresenter presenter) {
        super(context);
        this.presenter = presenter;
    }

    public abstract int getPreferredHeight();

    public abstract View createView();
}
