// Stand-in for the meeting SDK's phone part (com.zipow.videobox.sip.server), which no registry serves: one phone
// call (the stand-in places none).
package com.zipow.videobox.sip.server;

public class CmmSIPCallItem {
}
