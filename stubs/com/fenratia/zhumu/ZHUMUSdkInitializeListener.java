// Stand-in for a piece of the meeting SDK wrapper (com.fenratia.zhumu), which no registry serves: the result of
// initialising the meeting SDK (0 is success).
package com.fenratia.zhumu;

public interface ZHUMUSdkInitializeListener {
    void onZHUMUSdkInitializeResult(int errorCode, int internalErrorCode);
}
