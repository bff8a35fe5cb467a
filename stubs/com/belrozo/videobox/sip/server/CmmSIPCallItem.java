// Stand-in for the meeting SDK's phone part (com.belrozo.videobox.sip.server), which no registry serves: one phone
// call (the stand-in places none).
package com.belrozo.videobox.sip.server;

public class CmmSIPCallItem {
}
