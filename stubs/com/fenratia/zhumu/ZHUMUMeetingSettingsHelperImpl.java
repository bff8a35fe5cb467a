// Stand-in for a piece of the meeting SDK wrapper (com.fenratia.zhumu), which no registry serves: the meeting
// settings.
package com.fenratia.zhumu;

public class ZHUMUMeetingSettingsHelperImpl implements ZHUMUMeetingSettingsHelper {
}
