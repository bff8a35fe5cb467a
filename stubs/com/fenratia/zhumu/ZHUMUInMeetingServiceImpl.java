// Stand-in for a piece of the meeting SDK wrapper (com.fenratia.zhumu), which no registry serves: the service of a
// running meeting.
package com.fenratia.zhumu;

public class ZHUMUInMeetingServiceImpl implements ZHUMUInMeetingService {
}
