/* Stand-in (stubs/) for the ad SDK that the app's ad code calls: what a native ad view shows and where its touches go. */
package app.ads;

import android.graphics.Bitmap;

public class AdPresenter {
    public final Media icon;
    public final Media image;
    public final Object touchListener;

    public AdPresenter(Media icon, Media image, Object touchListener) {
        this.icon = icon;
        this.image = image;
        this.touchListener = touchListener;
    }

    public static class Media {
        public final Bitmap bitmap;

        public Media(Bitmap bitmap) {
            this.bitmap = bitmap;
        }

        public boolean isReady() {
            return bitmap != null;
        }
    }

    public interface TouchListener {

        void onAreaTouch(float x, float y, int width, int height);
    }
}
