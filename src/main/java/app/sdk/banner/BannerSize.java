/*
 * Three fixed banner sizes in density-independent pixels; widthOf and heightOf return 0 when
 * sizeOf has no match.
 */
package app.sdk.banner;

import android.util.Size;

public enum BannerSize {
    STANDARD,
    MEDIUM,
    LEADERBOARD
    ;

    /**
     * Builds new Size objects on every call; a null argument throws from the switch.
     */
    public static Size sizeOf( BannerSize size ) {
        // width  height
        Size std  = new Size(320, 50);
        Size med  = new Size(300, 250);
        Size lead = new Size (728, 90);
        switch (size) {
            case STANDARD:
                return std;
            case MEDIUM:
                return med;
            case LEADERBOARD:
                return lead;
            default:
                return null;
        }
    }

    public static int heightOf( BannerSize size ) {
        Size s = sizeOf( size );
        if ( s != null ) {
            return s.getHeight();
        }
        return 0;
    }

    public static int widthOf( BannerSize size ) {
        Size s = sizeOf( size );
        if ( s != null ) {
            return s.getWidth();
        }
        return 0;
    }
}
