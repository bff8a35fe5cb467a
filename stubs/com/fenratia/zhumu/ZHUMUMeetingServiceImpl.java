// Stand-in for a piece of the meeting SDK wrapper (com.fenratia.zhumu), which no registry serves: joining a meeting
// through the meeting SDK's meeting service.
package com.fenratia.zhumu;

import android.content.Context;

import us.zoom.sdk.MeetingService;
import us.zoom.sdk.MeetingServiceListener;
import us.zoom.sdk.ZoomSDK;

public class ZHUMUMeetingServiceImpl implements ZHUMUMeetingService {

    private final ZHUMUSdk sdk;

    public ZHUMUMeetingServiceImpl(ZHUMUSdk sdk) {
        this.sdk = sdk;
    }

    private MeetingService service() {
        return sdk.isInitialized() ? ZoomSDK.getInstance().getMeetingService() : null;
    }

    @Override
    public void addListener(MeetingServiceListener listener) {
        if (service() != null) {
            service().addListener(listener);
        }
    }

    @Override
    public void removeListener(MeetingServiceListener listener) {
        if (service() != null) {
            service().removeListener(listener);
        }
    }

    @Override
    public int joinMeeting(Context context, String meetingNo, String displayName, String password) {
        return service().joinMeeting(context, meetingNo, displayName, password);
    }
}
