/*
 * Profile of the signed-in user: identity, contact, enterprise, department and party details,
 * activity figures and a token. It implements Serializable, so a whole instance can be written
 * with Java serialization, for example into an Android Bundle. Each field has a plain getter and
 * setter with no checks or derived values.
 */
package com.norsavik.android.libnet.bean;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the JVM computes one from the class shape. Adding, removing
 * or retyping a field makes bytes written before the change fail to deserialize.
 */
public class NimUserInfo implements Serializable {

    private String accId;
    private String credit;
    private String departmentalId;
    private String departmentalName;
    /**
     * position backs two getters, getDepartmentalPosition and getPosition, which return the same
     * value. setPosition is the only setter for it.
     */
    private String position;
    /**
     * Primitive fields such as eid, honor, readTime, sex and userId read as 0 when never set, so 0
     * cannot be told apart from a missing value.
     */
    private long eid;
    private String email;
    private String enterpriseName;
    private long enterpriseUserId;
    private long honor;
    /**
     * These two flags are Strings, not booleans, so callers test their text.
     */
    private String isCreditShowIntroduction;
    private String isShowRuleDetails;
    private String mobile;
    private String partyPost;
    private String ranking;
    /**
     * readTime is a float, the only fractional figure in this class.
     */
    private float readTime;
    private int sex;
    /**
     * token is held only as a plain field; nothing here refreshes or clears it.
     */
    private String token;
    private long updatePwdTime;
    private String userHead;
    /**
     * userId, eid and enterpriseUserId are separate long ids, and none is derived from another.
     */
    private long userId;
    private String userName;
    /**
     * userPartyType and partyPost are free text, and no codes are checked here.
     */
    private String userPartyType;

    /**
     * eStatus is declared after its getter. Its accessors use a lower-case e, geteStatus and
     * seteStatus, so they differ from the usual getEStatus form.
     */
    public int geteStatus() {
        return eStatus;
    }

    private int eStatus;

    public String getAccId() {
        return accId;
    }

    public String getCredit() {
        return credit;
    }

    public String getDepartmentalId() {
        return departmentalId;
    }

    public String getDepartmentalName() {
        return departmentalName;
    }

    public String getDepartmentalPosition() {
        return position;
    }

    public long getEid() {
        return eid;
    }

    public String getEmail() {
        return email;
    }

    public String getEnterpriseName() {
        return enterpriseName;
    }

    public long getEnterpriseUserId() {
        return enterpriseUserId;
    }

    public long getHonor() {
        return honor;
    }

    public String getIsCreditShowIntroduction() {
        return isCreditShowIntroduction;
    }

    public String getIsShowRuleDetails() {
        return isShowRuleDetails;
    }

    public String getMobile() {
        return mobile;
    }

    public String getPartyPost() {
        return partyPost;
    }

    /**
     * Returns the same value as getDepartmentalPosition.
     */
    public String getPosition() {
        return position;
    }

    public String getRanking() {
        return ranking;
    }

    public float getReadTime() {
        return readTime;
    }

    public int getSex() {
        return sex;
    }

    public String getToken() {
        return token;
    }

    public long getUpdatePwdTime() {
        return updatePwdTime;
    }

    public String getUserHead() {
        return userHead;
    }

    public long getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserPartyType() {
        return userPartyType;
    }

    public void setAccId(String accId) {
        this.accId = accId;
    }

    public void setCredit(String credit) {
        this.credit = credit;
    }

    public void setDepartmentalId(String departmentalId) {
        this.departmentalId = departmentalId;
    }

    public void setDepartmentalName(String departmentalName) {
        this.departmentalName = departmentalName;
    }

    public void setEid(long eid) {
        this.eid = eid;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setEnterpriseName(String enterpriseName) {
        this.enterpriseName = enterpriseName;
    }

    public void setEnterpriseUserId(long enterpriseUserId) {
        this.enterpriseUserId = enterpriseUserId;
    }

    public void setHonor(long honor) {
        this.honor = honor;
    }

    public void setIsCreditShowIntroduction(String isCreditShowIntroduction) {
        this.isCreditShowIntroduction = isCreditShowIntroduction;
    }

    public void setIsShowRuleDetails(String isShowRuleDetails) {
        this.isShowRuleDetails = isShowRuleDetails;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setPartyPost(String partyPost) {
        this.partyPost = partyPost;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public void setRanking(String ranking) {
        this.ranking = ranking;
    }

    public void setReadTime(float readTime) {
        this.readTime = readTime;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUpdatePwdTime(long updatePwdTime) {
        this.updatePwdTime = updatePwdTime;
    }

    public void setUserHead(String userHead) {
        this.userHead = userHead;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setUserPartyType(String userPartyType) {
        this.userPartyType = userPartyType;
    }

    public void seteStatus(int eStatus) {
        this.eStatus = eStatus;
    }
}
