// Stand-in for the meeting SDK (us.zoom.sdk), which no registry serves: the signed-in user's scheduled meetings.
package us.zoom.sdk;

public interface PreMeetingService {

    enum ScheduleOrEditMeetingError {
        SUCCESS,
        MEETING_TOPIC_EMPTY,
        NOT_SIGNED_IN
    }

    void addListener(PreMeetingServiceListener listener);

    void removeListener(PreMeetingServiceListener listener);

    MeetingItem createScheduleMeetingItem();

    ScheduleOrEditMeetingError scheduleMeeting(MeetingItem meetingItem);

    ScheduleOrEditMeetingError editMeeting(MeetingItem meetingItem);

    MobileRTCSDKError deleteMeeting(long meetingNumber);

    MeetingItem getMeetingItemByUniqueId(long meetingUniqueId);

    MobileRTCSDKError listMeeting();
}
