package com.norsavik.android.zhumu.model.bean;

/**
 * 创建会议用户返回的数据: the meeting user the cloud answers v3/user/create and v3/user/updatepassword with.
 */
public class MeetingCreateUserBean extends MeetingBean {
}
