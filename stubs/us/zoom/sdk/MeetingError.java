// Stand-in for the meeting SDK (us.zoom.sdk), which no registry serves: why a meeting join failed.
package us.zoom.sdk;

public interface MeetingError {
    int MEETING_ERROR_SUCCESS = 0;
    int MEETING_ERROR_NETWORK_UNAVAILABLE = 2;
    int MEETING_ERROR_MEETING_NOT_EXIST = 8;
    int MEETING_ERROR_INCORRECT_MEETING_PASSWORD = 9;
}
