/*
 * One check-in record for a meeting, held in public fields that callers read and write directly,
 * with no accessors or checks.
 */
package com.norsavik.android.libnet.bean;

public class PartyMeetingCheckinsBean {

    public int id;
    public int eid;
    public String username;
    public String isModifiedByAdmin;
    public String phone;
    public String msgContent;
    //会议所属支部
    public String organization;
    //会议所属支部id
    public String ids;
    // 0：待审核 1:会议取消 10：审核通过
    public int status;
    public String userHead;
    public int departmentalId;
    public String type;
    public int meetingClassId;
    public String isRead;
    public String isDeleted;
    /**
     * Both times are longs and read 0 when absent.
     */
    public long modifyTime;
    public long createTime;
}
