package com.norsavik.android.zhumu.model.bean;

import java.io.Serializable;

/**
 * 会议用户信息: the meeting cloud's answer for one meeting user (v3/user/get). Field names keep the answer's keys;
 * a refused call leaves zcode empty.
 */
public class MeetingBean implements Serializable {

    private String id;
    private String zcode;
    private String username;
    private String email;

    public String getId() {
        return id;
    }

    public String getZcode() {
        return zcode;
    }

    public String getUsername() {
        return username;
    }

    public String getEmail() {
        return email;
    }
}
