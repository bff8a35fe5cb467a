/*
 * Carries the result of a login: a token and lastTime, both text, each read and written through
 * plain accessors.
 */
package com.norsavik.android.libnet.bean;

public class LoginResultBean {
    private String token;
    private String lastTime;

    public String getLastTime() {
        return lastTime;
    }

    public String getToken() {
        return token;
    }

    public void setLastTime(String lastTime) {
        this.lastTime = lastTime;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
