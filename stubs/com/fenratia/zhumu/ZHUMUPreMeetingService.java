// Stand-in for a piece of the meeting SDK wrapper (com.fenratia.zhumu), which no registry serves: the signed-in
// user's scheduled meetings (ZHUMUPreMeetingServiceImpl).
package com.fenratia.zhumu;

import us.zoom.sdk.MeetingItem;
import us.zoom.sdk.MobileRTCSDKError;
import us.zoom.sdk.PreMeetingService;

public interface ZHUMUPreMeetingService {
    void addListener(ZHUMUPreMeetingServiceListener listener);

    void removeListener(ZHUMUPreMeetingServiceListener listener);

    MeetingItem createScheduleMeetingItem();

    PreMeetingService.ScheduleOrEditMeetingError scheduleMeeting(MeetingItem meetingItem);

    PreMeetingService.ScheduleOrEditMeetingError editMeeting(MeetingItem meetingItem);

    MobileRTCSDKError deleteMeeting(long meetingNumber);

    MeetingItem getMeetingItemByUniqueId(long meetingUniqueId);

    MobileRTCSDKError listMeeting();
}
