/* Stand-in (stubs/) for the support library's notification builder: it builds a real
   android Notification from what it was given. */
package c.g.e;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;

/**
 * Holds what its chained setters are given, and a() builds that through
 * Notification.Builder(Context, String), which needs API 26, while the support library's builder
 * also builds on older releases.
 */
public class g_2 {
    public final Context context;
    public final String channel;
    /** when and icon are read from here. */
    public final Notification u = new Notification();
    public PendingIntent f;
    public CharSequence ticker;
    public CharSequence title;
    public CharSequence text;
    public boolean autoCancel;
    public int defaults;

    public g_2(Context context, String channel) {
        this.context = context;
        this.channel = channel;
    }

    public g_2 i(CharSequence ticker) {
        this.ticker = ticker;
        return this;
    }

    public g_2 e(CharSequence title) {
        this.title = title;
        return this;
    }

    public g_2 d(CharSequence text) {
        this.text = text;
        return this;
    }

    public g_2 c(boolean autoCancel) {
        this.autoCancel = autoCancel;
        return this;
    }

    public g_2 f(int defaults) {
        this.defaults = defaults;
        return this;
    }

    @SuppressWarnings("deprecation")
    public Notification a() {
        return new Notification.Builder(context, channel)
                .setTicker(ticker)
                .setWhen(u.when)
                .setSmallIcon(u.icon)
                .setContentTitle(title)
                .setContentText(text)
                .setContentIntent(f)
                .setAutoCancel(autoCancel)
                .setDefaults(defaults)
                .build();
    }
}
