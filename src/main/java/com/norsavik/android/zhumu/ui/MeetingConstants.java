/*
 * Holds shared constants for the meeting service: endpoint addresses, the app key and secret that
 * MeetingPresenter sends with every request, the user type used in user lookups, and a default
 * password.
 */
package com.norsavik.android.zhumu.ui;

public interface MeetingConstants {
    String GET_USER_URL = "https://api.zhumu.me/v3/user/get";
    String CREATE_USER_URL = "https://api.zhumu.me/v3/user/create";
    String CREATE_MEETING_URL = "https://api.zhumu.me/v3/meeting/create";
    // 删除会议
    String DELETE_MEETING_URL = "https://api.zhumu.me/v3/meeting/delete";
    // APPkey 、  APPsecret
    String APP_KEY = "YOUR_APP_KEY";
    String APP_SECRET = "YOUR_APP_SECRET";
    // 用户类型
    String USER_TYPE = "3";
    /**
     * MeetingPresenter.updatePassword sends this as the new password for whichever email it is
     * given.
     */
    String DEFAULT_PASSWORD = "YOUR_DEFAULT_PASSWORD";
    int DEFAULT_LIMIT = 99;
    String LAUNCHER_HOST = "launcher.zhumu.me";
    String ENCODED_KEY_1 = "YOUR_ENCODED_KEY_1";
    String ENCODED_KEY_2 = "YOUR_ENCODED_KEY_2";
    String RESERVED_1 = null;
    String RESERVED_2 = null;
    String RESERVED_3 = null;
}
