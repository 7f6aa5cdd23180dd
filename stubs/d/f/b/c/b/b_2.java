/* Stand-in (stubs/) for the analytics service (plain): it hands out a tracker. */
package d.f.b.c.b;

import android.content.Context;

public class b_2 {

    public static b_2 a(Context context) {
        return new b_2();
    }

    /** The dispatch period; with nothing to dispatch the stand-in ignores it. */
    public void c(int seconds) {
    }

    public g_2 b(int configResId) {
        return new g_2();
    }
}
