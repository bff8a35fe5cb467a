/*
 * Holds application configuration in two forms: static constants and per-instance values. Each
 * constant is either a lookup key, a string beginning with app_config_ or app_pa_, or a complete
 * page address, and a key cannot stand in for an address. Each instance field stores one
 * configured value and is read through a getter, and most fields also have a setter, so a caller
 * fills an instance and then reads the values it needs. No method here reads the constants, and
 * nothing here ties a key to a field.
 */
package com.norsavik.android.libnet.bean;

public class ConfigBean {
    /**
     * Keys from here down to USER_PRIVACY share the app_config_ prefix. USER_PRIVACY's value ends
     * in user_private rather than user_privacy, so code matching on the value must use that
     * spelling.
     */
    public static final String AGREEMENT = "app_config_agreement";
    public static final String FAQ = "app_config_faq";
    public static final String HEADLINE = "app_config_headline";
    public static final String WPS = "app_config_wps";
    public static final String MEETING = "app_config_meeting";
    public static final String WDK = "app_config_wdk";
    public static final String IOS_URL = "app_config_ios_url";
    public static final String ANDROID_URL = "app_config_android_url";
    public static final String COMMENT_MODE = "app_config_comment_mode";
    public static final String USER_PRIVACY = "app_config_user_private";
    /**
     * Unlike the keys above, USER_PROTOCOL, USER_PRIVATE and WPS_INSTALL_URL are full addresses
     * that can be loaded directly. USER_PRIVATE is an address, while USER_PRIVACY is a key.
     */
    public static final String USER_PROTOCOL = "https://jth.vendor.example/static/zqsw/dyttx/jtdj/usersAgreement.html";
    public static final String USER_PRIVATE = "https://jth.vendor.example/static/zqsw/dyttx/jtdj/privacyPolicy.html";
    public static final String WPS_INSTALL_URL = "https://203.0.113.10/static/zqsw/WPSmoffice_10.3.1.apk";

    /**
     * Second group of app_config_ keys. ONLINE_SERVER is a key, while ME_CHAT_URL below is an
     * address.
     */
    public static final String POINT_PAGE = "app_config_pointpage";
    public static final String POINT_RULE = "app_config_pointrule";
    public static final String RULE = "app_config_rule";
    public static final String RULE_DETAIL = "app_config_ruledetail";
    public static final String ONLINE_SERVER = "app_config_online_server";
    public static final String STUDY_RULE_URL = "http://jth.reader.example/static/zqsw/dyttx/learnRule.html";
    /**
     * 会议纪要页面地址，后接会议 id
     */
    public static final String PARTH_MEETING_RECORDER_PATH = "http://jth.vendor.example/static/zqsw/dyttx/version4/meetingClass/meetingSummary.html?meetingId=";


    /**
     * 在线客服地址
     */
    public static final String ME_CHAT_URL = "https://eco-api.meiqia.com/dist/standalone.html?eid=MEIQIA_EID";
    /**
     * Keys with no address constant beside them, unlike the PA_ pairs further down.
     */
    public static final String JUMP_XXQG = "app_config_xxqg";
    public static final String VIP = "app_config_vip";
    /**
     * 志愿服务
     */
    public static final String C_PA_VOLUNTEER = "app_pa_volunteer";

    /**
     * 组织过程
     */
    public static final String PA_PROCESS = "http://portal.customer.example:8181/jth/version4/developUser/process.html";
    /**
     * Each C_PA_ constant is the key and the PA_ constant above it is the address, as with
     * C_PA_PROCESS and PA_PROCESS. C_PA_VOLUNTEER has no address partner.
     */
    public static final String C_PA_PROCESS = "app_pa_process";

    /**
     * 我的组织过程
     */
    public static final String PA_MYPROCESS = "http://portal.customer.example:8181/jth/version4/developUser/myProcess.html";
    public static final String C_PA_MYPROCESS = "app_pa_myprocess";

    /**
     * 提醒
     */
    public static final String PA_REMIND = "http://portal.customer.example:8181/jth/version4/developUser/remind.html";
    public static final String C_PA_REMIND = "app_pa_remind";

    /**
     * Two more full addresses that belong to no key pair.
     */
    public static final String ACTIVE_URL = "http://dl.vendor.example/app/h5index.html";
    public static final String SHARE_URL = "http://dl.vendor.example/dyttx/dyttx.html";


    /**
     * Instance values start as null, so each getter returns null until its setter, or something
     * writing the field directly, has run.
     */
    private String headline;
    private String wps;
    private String meetingClass;
    private String commentMode;
    private String userAgreement;
    private String iosDownload;
    private String androidDownload;
    private String faq;
    private String privacyPolicy;
    private String wdk;

    /**
     * integralPage, integralRule and ruleDetail have no setters, so only code that writes fields
     * directly, not through methods, can fill them.
     */
    private String integralPage;
    private String integralRule;
    private String ruleDetail;
    private String onlineService;
    private String xxqg;
    private String myProcess;

    private String volunteerService;

    private String vip;

    /**
     * studyRule, remind and process are declared after their accessors. Java allows this, and the
     * placement has no effect.
     */
    public String getStudyRule() {
        return studyRule;
    }

    public void setStudyRule(String studyRule) {
        this.studyRule = studyRule;
    }

    private String studyRule;

    public String getRemind() {
        return remind;
    }

    public void setRemind(String remind) {
        this.remind = remind;
    }

    private String remind;

    public String getProcess() {
        return process;
    }

    public void setProcess(String process) {
        this.process = process;
    }

    private String process;

    public String getMyProcess() {
        return myProcess;
    }

    public void setMyProcess(String myProcess) {
        this.myProcess = myProcess;
    }

    public String getVolunteerService() {
        return volunteerService;
    }

    public void setVolunteerService(String volunteerService) {
        this.volunteerService = volunteerService;
    }

    public String getVip() {
        return vip;
    }

    public void setVip(String vip) {
        this.vip = vip;
    }

    public String getXxqg() {
        return xxqg;
    }

    public void setXxqg(String xxqg) {
        this.xxqg = xxqg;
    }

    public String getHeadline() {
        return headline;
    }

    public void setHeadline(String headline) {
        this.headline = headline;
    }

    public String getWps() {
        return wps;
    }

    public void setWps(String wps) {
        this.wps = wps;
    }

    public String getMeetingClass() {
        return meetingClass;
    }

    public void setMeetingClass(String meetingClass) {
        this.meetingClass = meetingClass;
    }

    public String getCommentMode() {
        return commentMode;
    }

    public void setCommentMode(String commentMode) {
        this.commentMode = commentMode;
    }

    public String getUserAgreement() {
        return userAgreement;
    }

    public void setUserAgreement(String userAgreement) {
        this.userAgreement = userAgreement;
    }

    public String getIosDownload() {
        return iosDownload;
    }

    public void setIosDownload(String iosDownload) {
        this.iosDownload = iosDownload;
    }

    public String getAndroidDownload() {
        return androidDownload;
    }

    public void setAndroidDownload(String androidDownload) {
        this.androidDownload = androidDownload;
    }

    public String getFaq() {
        return faq;
    }

    public void setFaq(String faq) {
        this.faq = faq;
    }

    public String getPrivacyPolicy() {
        return privacyPolicy;
    }

    public void setPrivacyPolicy(String privacyPolicy) {
        this.privacyPolicy = privacyPolicy;
    }

    public String getWdk() {
        return wdk;
    }

    public void setWdk(String wdk) {
        this.wdk = wdk;
    }

    /**
     * The getter name differs from the field: getPointPage reads integralPage and getPointRule
     * reads integralRule, so renaming either field means updating its getter.
     */
    public String getPointPage() {
        return integralPage;
    }

    public String getPointRule() {
        return integralRule;
    }

    public String getRuleDetail() {
        return ruleDetail;
    }

    /**
     * Returns whatever setOnlineService stored, with no fallback to ONLINE_SERVER or ME_CHAT_URL.
     */
    public String getOnlineService() {
        return onlineService;
    }

    public void setOnlineService(String onlineService) {
        this.onlineService = onlineService;
    }
}
