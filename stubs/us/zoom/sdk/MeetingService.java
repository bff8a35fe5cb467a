// Stand-in for the meeting SDK (us.zoom.sdk), which no registry serves: joining a meeting by its number, which the
// meeting cloud admits or refuses (no such meeting, a wrong password). The meeting's video and audio are not rebuilt.
package us.zoom.sdk;

import android.content.Context;
import android.text.TextUtils;

import com.zipow.videobox.sip.server.CmmSIPCallManager;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class MeetingService {

    private final ZoomSDK sdk;
    private final List<MeetingServiceListener> listeners = new CopyOnWriteArrayList<>();

    MeetingService(ZoomSDK sdk) {
        this.sdk = sdk;
    }

    public void addListener(MeetingServiceListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(MeetingServiceListener listener) {
        listeners.remove(listener);
    }

    /**
     * Joins the meeting of the number under the display name, with its password when it has one; the listeners follow
     * the join (connecting, then in the meeting or failed with a MeetingError code). A refused password is asked for
     * through the phone part's password registration (CmmSIPCallManager), which joins again with the one entered.
     */
    public int joinMeeting(Context context, String number, String displayName, String password) {
        if (TextUtils.isEmpty(number) || TextUtils.isEmpty(displayName)) {
            return MeetingError.MEETING_ERROR_MEETING_NOT_EXIST;
        }
        changeTo(MeetingStatus.MEETING_STATUS_CONNECTING, MeetingError.MEETING_ERROR_SUCCESS);
        Map<String, String> fields = sdk.fields();
        fields.put("meeting_id", number);
        fields.put("password", password);
        fields.put("display_name", displayName);
        ZoomCloud.call(sdk.domain(), "sdk/join", fields, (body, error) -> {
            // a password asked for is taken when the meeting admits it; a refused one is asked for (again)
            CmmSIPCallManager passwords = CmmSIPCallManager.getInstance();
            if (passwords.needInputPassword()) {
                passwords.onRegistered(error == 0);
            }
            if (error == 3004) {
                passwords.askPassword(again -> joinMeeting(context, number, displayName, again));
            }
            changeTo(error == 0 ? MeetingStatus.MEETING_STATUS_INMEETING : MeetingStatus.MEETING_STATUS_FAILED,
                    error == 0 ? MeetingError.MEETING_ERROR_SUCCESS : error == 3004
                            ? MeetingError.MEETING_ERROR_INCORRECT_MEETING_PASSWORD : error == -1
                            ? MeetingError.MEETING_ERROR_NETWORK_UNAVAILABLE : MeetingError.MEETING_ERROR_MEETING_NOT_EXIST);
        });
        return MeetingError.MEETING_ERROR_SUCCESS;
    }

    private void changeTo(MeetingStatus status, int error) {
        for (MeetingServiceListener listener : listeners) {
            listener.onMeetingStatusChanged(status, error, 0);
        }
    }
}
