// Stand-in for the meeting SDK's phone part (com.zipow.videobox.sip.server), which no registry serves: the
// registration that waits for a password. The SDK stand-in's meeting service asks through it for the password of a
// meeting that refused the one given; no phone calls are placed.
package com.zipow.videobox.sip.server;

import com.zipow.videobox.sip.CmmSIPCallRegResult;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class CmmSIPCallManager {

    /**
     * Tries a password; reports whether it was taken with {@link CmmSIPCallManager#onRegistered}.
     */
    public interface Registrar {
        void register(String password);
    }

    private static final CmmSIPCallManager INSTANCE = new CmmSIPCallManager();

    private final List<SIPCallEventListenerUI.SimpleSIPCallEventListener> listeners = new CopyOnWriteArrayList<>();
    private Registrar registrar;
    private boolean autoShown;

    public static CmmSIPCallManager getInstance() {
        return INSTANCE;
    }

    public void addListener(SIPCallEventListenerUI.SimpleSIPCallEventListener listener) {
        listeners.add(listener);
    }

    public void removeListener(SIPCallEventListenerUI.SimpleSIPCallEventListener listener) {
        listeners.remove(listener);
    }

    /**
     * A password is wanted until the registrar that asked for it has taken one.
     */
    public void askPassword(Registrar registrar) {
        this.registrar = registrar;
    }

    public boolean needInputPassword() {
        return registrar != null;
    }

    public void registrar(String password) {
        if (registrar != null) {
            registrar.register(password);
        }
    }

    public void onRegistered(boolean registered) {
        if (registered) {
            registrar = null;
        }
        for (SIPCallEventListenerUI.SimpleSIPCallEventListener listener : listeners) {
            listener.OnRegisterResult(new CmmSIPCallRegResult(registered));
        }
    }

    public void setHasAutoShowPasswordInputDialog(boolean shown) {
        autoShown = shown;
    }

    public boolean isCloudPBXEnabled() {
        return false;
    }

    public CmmSIPCallItem getCallItemByCallID(String callId) {
        return null;
    }

    public boolean isInCall(CmmSIPCallItem item) {
        return false;
    }

    public boolean isInHold(CmmSIPCallItem item) {
        return false;
    }

    public boolean isAccepted(CmmSIPCallItem item) {
        return false;
    }

    public boolean isTransferring(CmmSIPCallItem item) {
        return false;
    }

    public boolean isInMaxCallsCount() {
        return false;
    }

    public boolean hasOtherTransfering(CmmSIPCallItem item) {
        return false;
    }
}
