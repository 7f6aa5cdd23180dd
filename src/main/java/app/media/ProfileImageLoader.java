/*
 * Loads a user's profile picture in the background into an ImageView and caches bitmaps by user id
 * in the app-wide bitmapCache. Call bind before execute. onPreExecute then compares the view's tag
 * with userId, and if the view was retagged for someone else it marks the task cancelled, so
 * doInBackground returns null without network work. doInBackground uses the cached bitmap when
 * present; otherwise it downloads from the given URL, or from a Graph API picture URL built from
 * userId when the URL is empty. onPostExecute changes the view only while its tag still equals
 * userId.
 */
package app.media;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.velbemex.ptap.R;
import com.velbemex.ptap.commonUtil.PtapApplication;

import java.io.BufferedInputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

public class ProfileImageLoader extends AsyncTask<String, Void, Bitmap> {
    public Context context;
    public ImageView imageView;
    public String userId;
    public boolean cancelled = false;

    /**
     * A single skip may return 0 before the end of the stream, so this loops and reads one byte to
     * move forward whenever that happens.
     */
    public class FlushedInputStream extends FilterInputStream {
        public FlushedInputStream(InputStream input) {
            super(input);
        }

        @Override
        public long skip(long n) throws IOException {
            long totalBytesSkipped = 0L;
            while (totalBytesSkipped < n) {
                long bytesSkipped = in.skip(n - totalBytesSkipped);
                // For example, with skip(10), in.skip returns 4 and then 0, so read() consumes one
                // byte and counts 1, making 5. The loop goes on until 10, or until read returns
                // -1, which ends it early with the count so far.
                if (bytesSkipped == 0L) {
                    int b = read();
                    if (b < 0) {
                        break;
                    } else {
                        bytesSkipped = 1;
                    }
                }
                totalBytesSkipped += bytesSkipped;
            }
            return totalBytesSkipped;
        }
    }

    public void bind(Context context, String userId, ImageView image) {
        this.context = context;
        this.userId = userId;
        this.imageView = image;
    }

    @Override
    public Bitmap doInBackground(String... params) {
        Bitmap bitmap = null;
        String url = params[0];
        // params[0] must be non-null; an empty string selects the Graph API URL for userId.
        if (url.equals("")) {
            url = new Uri.Builder().encodedPath(String.format(
                    "https://graph.facebook.com/%s/picture", userId)).toString();
        }
        if (!cancelled) {
            if (PtapApplication.bitmapCache.get(userId) == null) {
                // Network or decode failures are logged and leave bitmap null.
                try {
                    URL realUrl = new URL(url);
                    URLConnection uCon = realUrl.openConnection();
                    uCon.connect();
                    InputStream is = uCon.getInputStream();
                    BufferedInputStream bis = new BufferedInputStream(is);
                    bitmap = BitmapFactory.decodeStream(new FlushedInputStream(is));
                    bis.close();
                    is.close();
                } catch (Exception e) {
                    Log.getStackTraceString(e);
                }
            } else {
                bitmap = PtapApplication.bitmapCache.get(userId);
            }
        }
        return bitmap;
    }

    @Override
    public void onPostExecute(Bitmap bitmap) {
        if (bitmap != null) {
            // The bitmap is cached even when the view has moved on, so a later load for this user
            // hits the cache.
            PtapApplication.bitmapCache.put(userId, bitmap);
            if (imageView.getTag() != null
                    && String.valueOf(imageView.getTag()).equalsIgnoreCase(
                    userId)) {
                imageView.setImageBitmap(bitmap);
                return;
            }
        }
        // Reached with a null bitmap, or with a non-null one whose view was retagged. The
        // placeholder appears only in the first case, while the tag still matches.
        if (String.valueOf(imageView.getTag()).equalsIgnoreCase(userId)) {
            imageView.setImageDrawable(ContextCompat.getDrawable(context,
                    R.drawable.com_facebook_profile_picture_blank_square));
        }
    }

    @Override
    public void onPreExecute() {
        super.onPreExecute();
        if (imageView.getTag() != null) {
            String lastUserId = String.valueOf(imageView.getTag());
            // An empty tag counts as unclaimed. Any other differing id cancels the download, for
            // example tag "42" with userId "17".
            if (lastUserId.length() > 0 && !lastUserId.equals(userId)) {
                cancelled = true;
            }
        }
    }
}
