/* Stand-in (stubs/) for the market billing service (plain): it answers unpaid. */
package d.b.c.a;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

public interface a {

    Bundle j(Bundle request) throws RemoteException;

    /** The market's binder. REQUEST_PURCHASE is always canceled, with no purchase intent. */
    class a_2 extends Binder implements a {
        public long lastRequestId = 0;

        public static a I(IBinder binder) {
            return binder instanceof a ? (a) binder : null;
        }

        @Override
        public Bundle j(Bundle request) {
            Bundle answer = new Bundle();
            String method = request.getString("BILLING_REQUEST");
            if ("REQUEST_PURCHASE".equals(method)) {
                answer.putInt("RESPONSE_CODE", 1); // RESULT_USER_CANCELED
            } else if ("GET_PURCHASE_INFORMATION".equals(method) || "CONFIRM_NOTIFICATIONS".equals(method)) {
                answer.putInt("RESPONSE_CODE", 0); // RESULT_OK
                answer.putLong("REQUEST_ID", ++lastRequestId);
            } else {
                answer.putInt("RESPONSE_CODE", 5); // RESULT_DEVELOPER_ERROR
            }
            return answer;
        }
    }
}
