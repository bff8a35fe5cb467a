// Stand-in for the meeting SDK's phone part (com.zipow.videobox.sip.server), which no registry serves: the events
// its listeners get.
package com.zipow.videobox.sip.server;

import com.zipow.videobox.sip.CmmSIPCallRegResult;

public class SIPCallEventListenerUI {

    public static class SimpleSIPCallEventListener {
        public void OnRegisterResult(CmmSIPCallRegResult result) {
        }
    }
}
