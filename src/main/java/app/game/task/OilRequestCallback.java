/*
 * Handles the result of a request sent for one list row. When a request id comes back, it disables
 * the row's button, marks the row as requested and sends a follow-up server call through
 * PtapApplication.requestServer: 308 for actionType 0, or 324 with the recipient ids and an oil
 * value for 1 and 2. It then raises the activity's post counter and stores it with dateKey. The
 * a() and b(m) callbacks do nothing.
 */
package app.game.task;

import android.util.Log;
import android.widget.Button;

import com.velbemex.ptap.activity.MainActivity;
import com.velbemex.ptap.commonUtil.PtapApplication;

import d.e.k;
import d.e.m;

import java.util.List;

/**
 * On success, actionType picks the follow-up for the row at position. 0 uses friendItems. 1 and 2
 * both end in the 324 oil invite.
 */
public class OilRequestCallback implements k {

    public final MainActivity activity;
    public final Button button;
    public final int actionType;
    public final int position;

    public OilRequestCallback(MainActivity activity, Button button, int actionType, int position) {
        this.activity = activity;
        this.button = button;
        this.actionType = actionType;
        this.position = position;
    }

    @Override
    public void a() {
    }

    @Override
    public void onSuccess(Object object) {
        d.e.r0.c.c_2.a requests = (d.e.r0.c.c_2.a) object;
        if (requests != null) {
            try {
                // get the request id
                String requestId = requests.a;
                List<String> requestTo = MainActivity.toStringList(requests.b);
                // Without a request id nothing changes: the button stays enabled, no row is marked
                // and the post counter stays as it was.
                if (requestId == null) {
                    return;
                }
                // The button is disabled before any branch runs, so it stays disabled even if a
                // later step throws.
                button.setEnabled(false);
                StringBuilder userIds = new StringBuilder();
                // receiverId stays "0" unless case 1 sets it, so a case 2 invite goes out with
                // r=0.
                String receiverId = "0";
                switch (actionType) {
                    case 0:
                        activity.friendItems.get(position).requested = true;
                        // The parameters and the signature use the same three values in the same
                        // order; user 12, name N and friend 34 give s=12&sn=N&r=34 and 12N34.
                        String enterHallParam = "s=" + PtapApplication.userInfo.getId() + "&sn=" + PtapApplication.userInfo.name + "&r=" + activity.friendItems.get(position).getId();
                        String enterHallSign = PtapApplication.userInfo.getId() + PtapApplication.userInfo.name + activity.friendItems.get(position).getId();
                        PtapApplication.requestServer(activity, activity.handler, 308, 308, enterHallParam, enterHallSign);
                        break;
                    case 1:
                        activity.addFriendItems.get(position).requested = true;
                        // nextRequestTime is in seconds: the current millisecond time plus one
                        // hour, divided by 1000.
                        activity.addFriendItems.get(position).nextRequestTime = ((System.currentTimeMillis() + 60 * 60 * 1000) / 1000);
                        receiverId = activity.addFriendItems.get(position).id;
                    // Case 1 has no break, so after recording the row it falls through into this
                    // invite code.
                    case 2:
                        String inviteValue = "0";
                        int count = 0;
                        // Ids already in excludedIds are skipped. The rest are appended as
                        // &m[]=id, and those longer than one character are also added to
                        // excludedIds and counted: ids 5, 77 and 88, with 88 excluded, give
                        // &m[]=5&m[]=77 and count 1.
                        for (String value : requestTo) {
                            if (MainActivity.excludedIds.containsKey(value)) {
                                continue;
                            } else {
                                userIds.append("&m[]=").append(value);
                            }

                            if (value.length() > 1) {
                                MainActivity.excludedIds.put(value, true);
                                count++;
                            }
                        }
                        int oilCount = PtapApplication.userPrefs.getInt("GAME_OIL_COUNT" + PtapApplication.userInfo.id, 5);
                        // With the stored count at 5, or nothing stored, the gain goes to the
                        // server as inviteValue = extraOil + count. Below 5 it is applied locally,
                        // and inviteValue stays "0".
                        if (oilCount + 1 > 5) {
                            inviteValue = Long.toString(PtapApplication.userInfo.extraOil + count);
                        } else {
                            // The stored use time, or currentTime if none is stored, is moved
                            // 479000 ms earlier, and the stored count becomes the activity's
                            // oilCount plus count, so oilCount 3 with count 2 stores 5.
                            PtapApplication.userPrefsEditor.putLong("GAME_OIL_USE_TIME" + PtapApplication.userInfo.id, PtapApplication.userPrefs.getLong("GAME_OIL_USE_TIME" + PtapApplication.userInfo.id, activity.currentTime) - 479000L);
                            PtapApplication.userPrefsEditor.putInt("GAME_OIL_COUNT" + PtapApplication.userInfo.id, activity.oilCount + count);
                            PtapApplication.userPrefsEditor.apply();
                            activity.cancelTimers();
                            activity.restoreOilState();
                        }
                        // User 12, receiver 0, inviteValue 0 and the ids above give
                        // s=12&r=0&po=0&m[]=5&m[]=77 with the signature 1200.
                        String oilInviteParam = "s=" + PtapApplication.userInfo.getId() + "&r=" + receiverId + "&po=" + inviteValue + userIds;
                        String oilInviteSign = PtapApplication.userInfo.getId() + receiverId + inviteValue;
                        PtapApplication.requestServer(activity, activity.handler, 324, 324, oilInviteParam, oilInviteSign);
                }
                // This runs for any actionType once requestId is present, including values that
                // match no case.
                activity.facebookPostCount++;
                // The count is stored together with the day key as one string, so key D with count
                // 3 is stored as "D,3".
                PtapApplication.userPrefsEditor.putString("FACEBOOK_POST_COUNT", activity.dateKey + "," + activity.facebookPostCount);
                PtapApplication.userPrefsEditor.apply();
            } catch (Exception ex) {
                // Changes already made before an exception stay in place, for example a button
                // disabled before an out-of-range position throws.
                Log.getStackTraceString(ex);
            }
        }
    }

    @Override
    public void b(m error) {

    }
}
