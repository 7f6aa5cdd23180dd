/* Stand-in (stubs/) for the sign-in service's request dialog (plain): it answers at once with a
   new request id and the recipients it was given. */
package d.e.r0.c;

import d.e.k;

public class c_2 {
    public static long lastRequestId = 0;

    public k callback;

    public void a(k callback) {
        this.callback = callback;
    }

    public void b(String message, String... recipients) {
        callback.onSuccess(new a(Long.toString(++lastRequestId), recipients));
    }

    public static class a {
        public final String a;
        public final String[] b;

        public a(String requestId, String[] recipients) {
            this.a = requestId;
            this.b = recipients;
        }
    }
}
