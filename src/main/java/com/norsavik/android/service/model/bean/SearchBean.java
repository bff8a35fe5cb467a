/*
 * Flattens four kinds of content into one search result shape through static factories; each fills
 * a new bean from its source's public fields or getters. Each factory sets a fixed type (1 book, 2
 * news, 3 video, 4 file) and stores the source bean in obj, so a caller branches on type and casts
 * obj back. Only parseBook sets subType, and only the other three set date. Unset fields stay at
 * zero or null.
 */
package com.norsavik.android.service.model.bean;

import com.norsavik.android.libnet.bean.AudioInfo;
import com.norsavik.android.libnet.bean.GraphicBookBean;

public class SearchBean {

    private long id;
    private String author;
    private String cover;
    private String desc;
    private String name;
    private int type;
    private int subType;
    private long date;
    private Object obj;


    public String getAuthor() {
        return author;
    }

    public String getCover() {
        return cover;
    }

    public long getDate() {
        return date;
    }

    public String getDesc() {
        return desc;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public Object getObj() {
        return obj;
    }

    public int getSubType() {
        return subType;
    }

    public int getType() {
        return type;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setObj(Object obj) {
        this.obj = obj;
    }

    public void setSubType(int subType) {
        this.subType = subType;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * The id starts as the book's own id. It is replaced by the graphic book's id (subType 1), or,
     * only when no graphic book is present, by the audio id (subType 2). With neither, subType
     * stays 0. Null input throws NullPointerException.
     */
    public static SearchBean parseBook(BookInfoBean bookInfoBean){
        SearchBean searchBean = new SearchBean();
        searchBean.id = bookInfoBean.getId();
        searchBean.author = bookInfoBean.getAuthor();
        searchBean.cover = bookInfoBean.getCover();
        searchBean.desc = bookInfoBean.getDesc();
        searchBean.name = bookInfoBean.getName();
        searchBean.type = 1;

        if (null != bookInfoBean.getGraphicBook()) {//绘本
            GraphicBookBean graphic = bookInfoBean.getGraphicBook();
            searchBean.subType = 1;
            searchBean.id = graphic.getBookid();
        } else if (null != bookInfoBean.getAudioInfo()) {//音频

            AudioInfo audioInfo = bookInfoBean.getAudioInfo();
            searchBean.subType = 2;
            searchBean.id = audioInfo.getBookId();
        }

        searchBean.obj = bookInfoBean;
        return searchBean;

    }

    /**
     * fromSource becomes author, and the full infoContent, not shortInfo, becomes desc.
     */
    public static SearchBean parseNews(EnterpriseNewsBean bean){
        SearchBean searchBean = new SearchBean();
        searchBean.id = bean.id;
        searchBean.author = bean.fromSource;
        searchBean.cover = bean.infoImgUrl;
        searchBean.desc = bean.infoContent;
        searchBean.name = bean.title;
        searchBean.date = bean.modifyTime;

        searchBean.type = 2;
        searchBean.obj = bean;

        return searchBean;
    }

    /**
     * source becomes author and introduction becomes desc; the rest of the video stays reachable
     * through obj.
     */
    public static SearchBean parseVideo(VideoBean bean){
        SearchBean searchBean = new SearchBean();
        searchBean.id = bean.id;
        searchBean.author = bean.source;
        searchBean.cover = bean.cover;
        searchBean.desc = bean.introduction;
        searchBean.name = bean.name;

        searchBean.type = 3;
        searchBean.date = bean.modifyTime;
        searchBean.obj = bean;

        return searchBean;
    }

    /**
     * shortDesc becomes desc and title becomes name; the file URL is reachable only through obj.
     */
    public static SearchBean parseFile(CloudFileBean bean){
        SearchBean searchBean = new SearchBean();
        searchBean.id = bean.id;
        searchBean.author = bean.source;
        searchBean.cover = bean.coverUrl;
        searchBean.desc = bean.shortDesc;
        searchBean.name = bean.title;

        searchBean.type = 4;
        searchBean.date = bean.modifyTime;
        searchBean.obj = bean;

        return searchBean;
    }




}
