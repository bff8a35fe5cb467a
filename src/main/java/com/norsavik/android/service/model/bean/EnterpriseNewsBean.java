/*
 * Public mutable fields for one news item, with no logic. SearchBean.parseNews copies id,
 * fromSource, infoImgUrl, infoContent, title and modifyTime into a search result, so renaming
 * those fields means updating it.
 */
package com.norsavik.android.service.model.bean;

public class EnterpriseNewsBean {

    public long id;
    public long enterpriseId;
    public String title;
    public String newsType;
    public int memberColumnId;
    public String infoImgUrl;
    public String getInfoImgUrl2;
    public String fromSource;
    public String shortInfo;
    public String infoContent;
    public String status;
    public String isShare;
    public String isBubble;
    public String bubbleType;
    public String isDelete;
    public String createTime;
    public long modifyTime;
    public String topmodifyTime;
    public String handlerId;
    public String startTime;
    public String endTime;
    public String authorInfo;
    public String writeSource;
    public int shorNum;
}
