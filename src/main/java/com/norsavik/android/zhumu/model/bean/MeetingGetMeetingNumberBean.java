/*
 * Holds the fields of a meeting-creation response as plain properties, each with one getter and
 * one setter and no other logic. It is the result type that ZhuMuApis.createMeetingNumber emits,
 * and being Serializable it can be passed in an Intent or Bundle.
 */
package com.norsavik.android.zhumu.model.bean;

import java.io.Serializable;

/**
 * 创建会议返回的数据
 */

public class MeetingGetMeetingNumberBean implements Serializable {

    private String h323_password;
    private String host_id;
    private String id;
    private String join_url;
    private String password;
    private String start_time;
    private String start_url;
    /**
     * status is the only non-String field, so it reads 0 when never set while the String fields
     * read null.
     */
    private int status;
    private String topic;
    private String uuid;

    public String getH323_password() {
        return h323_password;
    }

    public String getHost_id() {
        return host_id;
    }

    public String getId() {
        return id;
    }

    public String getJoin_url() {
        return join_url;
    }

    public String getPassword() {
        return password;
    }

    public String getStart_time() {
        return start_time;
    }

    public String getStart_url() {
        return start_url;
    }

    public int getStatus() {
        return status;
    }

    public String getTopic() {
        return topic;
    }

    public String getUuid() {
        return uuid;
    }

    public void setH323_password(String h323_password) {
        this.h323_password = h323_password;
    }

    public void setHost_id(String host_id) {
        this.host_id = host_id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setJoin_url(String join_url) {
        this.join_url = join_url;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public void setStart_url(String start_url) {
        this.start_url = start_url;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }
}
