package d.f.b.c.e.p;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.velbemex.ptap.R;
import com.velbemex.ptap.commonUtil.PtapApplication;

import app.media.ImageScaleType;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.Locale;

/**
 * Static helpers: bitmap decoding and scaling, the server URL for a request code, the request
 * signature digest and number formatting.
 */
public class l {

    /**
     * Decodes a resource, halving the sample size while the result stays at least w x h.
     */
    public static Bitmap m(Resources res, int id, int w, int h, ImageScaleType type) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(res, id, bounds);
        int sample = 1;
        while (bounds.outWidth / (sample * 2) >= w && bounds.outHeight / (sample * 2) >= h) {
            sample *= 2;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        return BitmapFactory.decodeResource(res, id, options);
    }

    /**
     * Returns a new bitmap of w x h with the source stretched over it (FULL).
     */
    public static Bitmap l(Bitmap src, int w, int h, ImageScaleType type) {
        Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        new Canvas(out).drawBitmap(src, null, new Rect(0, 0, w, h), new Paint(Paint.FILTER_BITMAP_FLAG));
        return out;
    }

    public static String o(int requestCode) {
        return String.format(Locale.ENGLISH, PtapApplication.appContext.getString(R.string.server_url), requestCode);
    }

    public static String p(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static String q(String number) {
        return String.format(Locale.ENGLISH, "%,d", Long.parseLong(number.trim()));
    }
}
