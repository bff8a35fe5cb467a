/*
 * Models the signed-in user, or a guest, both as a Room row in table_user_info and as a Gson JSON
 * string. Fields start at guest defaults, and clear() puts the same defaults back, so a fresh bean
 * and a cleared one differ only in _id and userHead. parseJson and toJson convert through every
 * non-static, non-transient field, including password, which Room leaves out of the table because
 * of @Ignore.
 */
package com.norsavik.android.libarch.model.bean;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.Index;
import androidx.room.PrimaryKey;

import com.google.gson.Gson;

/**
 * The unique index on user_id allows one row per user_id; inserting a second row with the same
 * user_id breaks the constraint unless the insert names a conflict strategy.
 */
@Entity(tableName = "table_user_info",indices = {@Index(value = {"user_id"},unique = true)})
public class UserBean {
    public static final int USER_LOGIN = 1;
    public static final int GUEST_LOGIN = 3;
    // Gson builds the bean through its no-arg constructor, so fields missing from the JSON keep
    // their guest defaults. Malformed JSON throws, and UserSharedPreferences.getUserInfo catches
    // that and falls back to a new bean. A new Gson is created on every call.
    public static UserBean parseJson(String json){
        return new Gson().fromJson(json,UserBean.class);
    }
    // Room generates this key on insert while it is still 0; user_id is a separate column with its
    // own unique index.
    @ColumnInfo(name = "_id")
    @PrimaryKey(autoGenerate = true)
    private int _id;

    // Starts at 2, which equals neither USER_LOGIN (1) nor GUEST_LOGIN (3); clear() sets the same
    // 2 again.
    @ColumnInfo(name = "user_login")
    private int loginState = 2;

    @ColumnInfo(name = "user_token")
    private String loginToken = "";//token

    @ColumnInfo(name = "user_phone")
    private String phoneNumber = "";//手机号

    // @Ignore keeps the password out of the Room table, but toJson still writes it, because Gson
    // does not read Room annotations.
    @Ignore
    private String password = "";//密码
    @ColumnInfo(name = "user_name")
    private String userName = "游客";//名字
    @ColumnInfo(name = "user_eid")
    private long eid = 0;//平台编码

    @ColumnInfo(name = "user_accid")
    private String accId = "";
    // Stored in the user_im_token column, apart from loginToken, which Room stores in user_token.
    @ColumnInfo(name = "user_im_token")
    private String token = "";


    @ColumnInfo(name = "enterprise_name")
    private String enterpriseName = "示例企业";//企业名称
    // The only field here with no initial value: it starts null, and clear() leaves it unchanged.
    @ColumnInfo(name = "user_icon")
    private String userHead;//用户头像
    @ColumnInfo(name = "user_is_multi")
    private boolean hasMulti = false;
    @ColumnInfo(name = "enterprise_user_Id")
    private long enterpriseUserId = 0;//企业用户id

    public String getAccId() {
        return accId;
    }

    public String getDepartmentalId() {
        return departmentalId;
    }

    public String getDepartmentalName() {
        return departmentalName;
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

    public String getIsCreditShowIntroduction() {
        return isCreditShowIntroduction;
    }

    public String getIsCreditShowRuleDetail() {
        return isCreditShowRuleDetail;
    }

    public int getLoginState() {
        return loginState;
    }

    public String getLoginToken() {
        return loginToken;
    }

    public String getPartyPost() {
        return partyPost;
    }

    public String getPassword() {
        return password;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getPosition() {
        return position;
    }

    public float getReadTime() {
        return readTime;
    }

    public int getSex() {
        return sex;
    }

    public int getStatus() {
        return status;
    }

    public long getStudyHonor() {
        return studyHonor;
    }

    public String getStudyRank() {
        return studyRank;
    }

    public String getStudyScore() {
        return studyScore;
    }

    public String getToken() {
        return token;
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

    public int get_id() {
        return _id;
    }

    public boolean isHasMulti() {
        return hasMulti;
    }

    public void setAccId(String accId) {
        this.accId = accId;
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

    public void setHasMulti(boolean hasMulti) {
        this.hasMulti = hasMulti;
    }

    public void setIsCreditShowIntroduction(String isCreditShowIntroduction) {
        this.isCreditShowIntroduction = isCreditShowIntroduction;
    }

    public void setIsCreditShowRuleDetail(String isCreditShowRuleDetail) {
        this.isCreditShowRuleDetail = isCreditShowRuleDetail;
    }

    public void setLoginState(int loginState) {
        this.loginState = loginState;
    }

    public void setLoginToken(String loginToken) {
        this.loginToken = loginToken;
    }

    public void setPartyPost(String partyPost) {
        this.partyPost = partyPost;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public void setReadTime(float readTime) {
        this.readTime = readTime;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setStudyHonor(long studyHonor) {
        this.studyHonor = studyHonor;
    }

    public void setStudyRank(String studyRank) {
        this.studyRank = studyRank;
    }

    public void setStudyScore(String studyScore) {
        this.studyScore = studyScore;
    }

    public void setToken(String token) {
        this.token = token;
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

    public void set_id(int _id) {
        this._id = _id;
    }


    @ColumnInfo(name = "user_depart_name")
    private String departmentalName = "";//部门名称
    @ColumnInfo(name = "user_dp_id")
    private String departmentalId = "";//部门id
    @ColumnInfo(name = "status")
    private int status = 0;//用户状态
    @ColumnInfo(name = "user_sex")
    private int sex = 1;//性别
    @ColumnInfo(name = "user_email")
    private String email = "";//邮箱


    // Resets every field except _id and userHead to the value its initializer gives. For example,
    // userName goes back to "游客", loginState to 2 and isCreditShowIntroduction to "1". Because _id
    // is kept, the cleared bean still carries its row key. A field added later needs a matching
    // line here, or it will keep the last user's value after clear.
    public void clear(){
        loginState = 2;
        loginToken = "";
        phoneNumber = "";
        password = "";
        userName = "游客";
        status = 0;
        eid = 0;
        enterpriseName = "示例企业";
        hasMulti = false;
        enterpriseUserId = 0;
        email = "";
        sex = 1;
        departmentalName = "";
        departmentalId = "";
        accId = "";
        token = "";
        studyScore = "";
        studyRank = "";
        studyHonor = 0;
        userId = 0;
        readTime = 0;
        position = "";
        partyPost = "";
        userPartyType = "";
        isCreditShowIntroduction = "1";
        isCreditShowRuleDetail = "0";
    }


    // Serializes every non-static, non-transient field with a new Gson, including password and
    // _id; parseJson reads this form back.
    public String toJson(){
        return new Gson().toJson(this);
    }

    @ColumnInfo(name = "user_study_score")
    private String studyScore = "";//学习积分
    @ColumnInfo(name = "user_study_rank")
    private String studyRank = "";//学习排名
    @ColumnInfo(name = "user_study_honor")
    private long studyHonor = 0;//学分荣誉
    @ColumnInfo(name = "user_id")
    private long userId = 0;//userid

    @ColumnInfo(name = "user_study_time")
    private float readTime = 0;//学习时长
    @ColumnInfo(name = "position")
    private String position="";//职位
    @ColumnInfo(name = "user_party_post")
    private String partyPost = "";//党务职务
    @ColumnInfo(name = "user_party_type")
    private String userPartyType = "";//党员类型
    // Held as the strings "1" and "0" rather than booleans; clear() restores the same two values.
    @ColumnInfo(name = "user_credit_show_introduction")
    private String isCreditShowIntroduction = "1";
    @ColumnInfo(name = "user_credit_show_rule_detail")
    private String isCreditShowRuleDetail = "0";
}
