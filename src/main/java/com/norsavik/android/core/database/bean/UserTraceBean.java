/*
 * One user trace event: when it happened, on which page, and which event.
 */
package com.norsavik.android.core.database.bean;

public class UserTraceBean {
    public long timestamp;
    public String pageName;//页面
    public String eventName;//事件
}
