// Stand-in for a piece of the meeting SDK wrapper (com.fenratia.zhumu), which no registry serves: the meeting
// settings (nothing here calls its members).
package com.fenratia.zhumu;

public interface ZHUMUMeetingSettingsHelper {
}
