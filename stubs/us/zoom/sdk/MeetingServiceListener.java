// Stand-in for the meeting SDK (us.zoom.sdk), which no registry serves: the course of a meeting join.
package us.zoom.sdk;

public interface MeetingServiceListener {
    void onMeetingStatusChanged(MeetingStatus meetingStatus, int errorCode, int internalErrorCode);
}
