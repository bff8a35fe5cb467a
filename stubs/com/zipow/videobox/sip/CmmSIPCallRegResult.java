// Stand-in for the meeting SDK's phone part (com.zipow.videobox.sip), which no registry serves: the result of a
// registration with a password.
package com.zipow.videobox.sip;

public class CmmSIPCallRegResult {

    private final boolean registered;

    public CmmSIPCallRegResult(boolean registered) {
        this.registered = registered;
    }

    public boolean isRegistered() {
        return registered;
    }
}
