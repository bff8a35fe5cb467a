// Stand-in for the meeting SDK (us.zoom.sdk), which no registry serves: one scheduled meeting.
package us.zoom.sdk;

public class MeetingItem {
    private String meetingTopic;
    private long startTime;
    private int durationInMinutes = 60;
    private String password = "";
    private long meetingNumber;

    public String getMeetingTopic() {
        return meetingTopic;
    }

    public void setMeetingTopic(String meetingTopic) {
        this.meetingTopic = meetingTopic;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public int getDurationInMinutes() {
        return durationInMinutes;
    }

    public void setDurationInMinutes(int durationInMinutes) {
        this.durationInMinutes = durationInMinutes;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    /**
     * The meeting number; it also tells the meeting apart (its unique id).
     */
    public long getMeetingNumber() {
        return meetingNumber;
    }

    void setMeetingNumber(long meetingNumber) {
        this.meetingNumber = meetingNumber;
    }
}
