/* Stand-in (stubs/) for the support library's Application base of PtapApplication. */
package c.q;

import android.app.Application;

public class f_2 extends Application {
}
