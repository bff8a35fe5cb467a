// Stand-in for a piece of the meeting SDK wrapper (com.fenratia.zhumu), which no registry serves: the results of
// scheduled-meeting requests (0 is success).
package com.fenratia.zhumu;

import java.util.List;

public interface ZHUMUPreMeetingServiceListener {
    void onListMeeting(int result, List<Long> meetingList);

    void onScheduleMeeting(int result, long meetingUniqueId);

    void onUpdateMeeting(int result, long meetingUniqueId);

    void onDeleteMeeting(int result);
}
