/*
 * Public mutable fields for one cloud file. SearchBean.parseFile copies id, source, coverUrl,
 * shortDesc, title and modifyTime into search results.
 */
package com.norsavik.android.service.model.bean;

public class CloudFileBean {

    public long id;
    public int enterpriseId;
    public String title;
    public String coverUrl;
    public String fileUrl;
    public String source;
    public String shortDesc;
    public String status;
    public String originalExt;
    public String originalName;
    public long originalSize;
    public String createTime;
    public long modifyTime;
}
