/*
 * Serializable data holder for one video, with only public fields and no methods: a URL for each
 * shd, hd and sd variant in mp4 and flv plus origUrl, a matching download URL for each of those
 * seven, and a long size for the six shd, hd and sd variants.
 */
package com.norsavik.android.service.model.bean;

import java.io.Serializable;

public class VideoBean implements Serializable{

    private static final long serialVersionUID = 876323763542626451L;
    public long id;
    public long enterpriseId;
    public String name;
    public String cover;
    public String source;
    public long duration;
    public String shdMp4Url;
    public String shdFlvUrl;
    public String hdMp4Url;
    public String sdFlvUrl;
    public String sdMp4Url;
    public String origUrl;
    public String hdFlvUrl;
    public String downloadShdFlvUrl;
    public String downloadShdMp4Url;
    public String downloadHdFlvUrl;
    public String downloadHdMp4Url;
    public String downloadSdFlvUrl;
    public String downloadSdMp4Url;
    public String downloadOrigUrl;
    public long shdFlvSize;
    public long shdMp4Size;
    public long hdMp4Size;
    public long sdMp4Size;
    public long hdFlvSize;
    public long sdFlvSize;
    public long vid;
    public long initialSize;
    public String introduction;
    /**
     * createTime is a String while modifyTime is a long, so the two timestamps need different
     * handling.
     */
    public String createTime;
    public long modifyTime;
    public String type;
}
