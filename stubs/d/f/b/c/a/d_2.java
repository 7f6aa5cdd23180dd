/* Stand-in (stubs/) for the ad service's request: a holds its targeting extras. */
package d.f.b.c.a;

import android.os.Bundle;

public class d_2 {
    public final Bundle a = new Bundle();

    public static class a {

        public d_2 a() {
            return new d_2();
        }
    }
}
