// Stand-in for the meeting SDK's phone part (com.belrozo.videobox.sip.server), which no registry serves: the events
// its listeners get.
package com.belrozo.videobox.sip.server;

import com.belrozo.videobox.sip.CmmSIPCallRegResult;

public class SIPCallEventListenerUI {

    public static class SimpleSIPCallEventListener {
        public void OnRegisterResult(CmmSIPCallRegResult result) {
        }
    }
}
