/*
 * One study content item held in public String fields, plus int codes for the kinds of content.
 */
package com.norsavik.android.libnet.bean;

public class PartyStudyDataBean {
    /**
     * contentType below is a String, so matching it against these codes needs parsing, e.g.
     * Integer.parseInt("3") == CONTENT_TYPE_VIDEO.
     */
    public static final int CONTENT_TYPE_BOOK = 1;
    public static final int CONTENT_TYPE_NEWS = 2;
    public static final int CONTENT_TYPE_VIDEO = 3;
    public static final int CONTENT_TYPE_FILE = 4;
    public static final int CONTENT_TYPE_TEXT = 5;
    public static final int CONTENT_TYPE_URL = 6;
    public static final int CONTENT_TYPE_INTERNAL = 7;

    /**
     * bookType : 1
     * cover : /picUpload/e2cd1dd8fd3747bc9623a984431e46aa.png
     * resource :
     * createTime : 1590717978000
     * desc : 222
     * contentId : 3506
     * contentTitle :
     */

    public String bookType;
    public String cover;
    public String resource;
    /**
     * createTime is kept as text, so it must be parsed before any date use.
     */
    public String createTime;
    public String desc;
    public String contentId;
    public String contentTitle;
    public String contentType;

}
