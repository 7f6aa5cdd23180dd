/* Stand-in (stubs/) for the ad SDK that the app's ad code calls: privacy statuses by id. */
package app.sdk;

import java.util.HashMap;
import java.util.Map;

public class PrivacyTypes {

    public interface PrivacyListener {
    }

    public enum PrivacyStatus {
        UNKNOWN(-1),
        NO_BEHAVIORAL(0);

        public static final Map<Integer, PrivacyStatus> BY_ID = new HashMap<>();

        static {
            for (PrivacyStatus status : values()) {
                BY_ID.put(status.value, status);
            }
        }

        public final int value;

        PrivacyStatus(int value) {
            this.value = value;
        }
    }
}
