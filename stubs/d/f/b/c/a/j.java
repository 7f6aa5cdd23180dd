/* Stand-in (stubs/) for the ad service's banner view (plain): it answers each load with no
   ad (onAdFailedToLoad(3)) once it has a listener. */
package d.f.b.c.a;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.google.android.gms.ads.AdListener;

public class j extends View {
    public final Loader a = new Loader();
    public AdListener listener;

    public j(Context context) {
        super(context);
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
        a.answer();
    }

    public class Loader {
        public boolean loadPending;

        public void setAdUnitId(String adUnitId) {
        }

        public void zza(Bundle request) {
            loadPending = true;
            answer();
        }

        public void answer() {
            if (loadPending && listener != null) {
                loadPending = false;
                listener.onAdFailedToLoad(3);
            }
        }
    }
}
