/* Stand-in (stubs/) for the ad SDK that the app's ad code calls: an ad's media that hands its touch events to onTouch. */
package app.ads;

import android.content.Context;
import android.view.MotionEvent;

public abstract class ClickArea extends IconView {

    public ClickArea(Context context) {
        super(context);
    }

    public abstract void onTouch(MotionEvent ev);

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        onTouch(ev);
        return true;
    }
}
