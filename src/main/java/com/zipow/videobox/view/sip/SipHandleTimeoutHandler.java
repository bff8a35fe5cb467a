/*
 * Schedules a timeout message. When the message fires, it calls a UI callback that is held only
 * through a weak reference, so a UI that has been collected is skipped. Callers start the timer
 * with the stored duration or a new one, and cancel it with stop.
 */
package com.zipow.videobox.view.sip;

import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;

import java.lang.ref.WeakReference;

public class SipHandleTimeoutHandler extends Handler {
    public static final int MSG_TIMEOUT = 0;
    private static final String TAG = SipHandleTimeoutHandler.class.getSimpleName();



    public static interface UIHandle {
        public void handleCallOnTimeout();
    }

    /**
     * Default timeout if the UI is not updated in this millis
     */
    public long TIMEOUT_MILLIS;

    private WeakReference<UIHandle> uiHandleRef;

    public SipHandleTimeoutHandler(UIHandle ui) {
        this.uiHandleRef = new WeakReference<SipHandleTimeoutHandler.UIHandle>(ui);
        this.TIMEOUT_MILLIS = DateUtils.MINUTE_IN_MILLIS;
    }

    public SipHandleTimeoutHandler(UIHandle ui, long timeOutMS) {
        this.uiHandleRef = new WeakReference<SipHandleTimeoutHandler.UIHandle>(ui);
        this.TIMEOUT_MILLIS = timeOutMS;
    }

    @Override
    public void handleMessage(Message msg) {
        // The callback is skipped when the UI object has already been collected.
        if (msg.what == MSG_TIMEOUT && uiHandleRef.get() != null) {
            uiHandleRef.get().handleCallOnTimeout();
        }
    }

    public void start(long timeMs) {
        TIMEOUT_MILLIS = timeMs;
        sendEmptyMessageDelayed(MSG_TIMEOUT, TIMEOUT_MILLIS);
    }

    public void stop() {
        removeMessages(MSG_TIMEOUT);
    }

    /**
     * Each call queues another message without removing any pending one. Calling start twice
     * without stop in between therefore fires the callback twice.
     */
    public void start() {
        sendEmptyMessageDelayed(MSG_TIMEOUT, TIMEOUT_MILLIS);
    }


}
