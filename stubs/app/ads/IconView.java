/* Stand-in (stubs/) for the ad SDK that the app's ad code calls: shows an ad's media. */
package app.ads;

import android.content.Context;
import android.widget.ImageView;

public class IconView extends ImageView {

    public IconView(Context context) {
        super(context);
    }

    public void setMedia(AdPresenter.Media media) {
        setImageBitmap(media.bitmap);
    }
}
