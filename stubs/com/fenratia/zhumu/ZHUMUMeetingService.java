// Stand-in for a piece of the meeting SDK wrapper (com.fenratia.zhumu), which no registry serves: joining a meeting.
package com.fenratia.zhumu;

import android.content.Context;

import us.zoom.sdk.MeetingServiceListener;

public interface ZHUMUMeetingService {
    void addListener(MeetingServiceListener listener);

    void removeListener(MeetingServiceListener listener);

    int joinMeeting(Context context, String meetingNo, String displayName, String password);
}
