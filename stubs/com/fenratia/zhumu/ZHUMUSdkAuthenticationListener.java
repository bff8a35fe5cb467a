// Stand-in for a piece of the meeting SDK wrapper (com.fenratia.zhumu), which no registry serves: the results of
// signing in to and out of the meeting cloud (0 is success).
package com.fenratia.zhumu;

public interface ZHUMUSdkAuthenticationListener {
    void onZhuMuSDKLoginResult(long result);

    void onZhuMuSDKLogoutResult(long result);
}
