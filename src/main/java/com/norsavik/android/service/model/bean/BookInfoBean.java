/*
 * Holds one book's fields as private values with a getter and a setter each, and no logic.
 * graphicBook and audioInfo carry type-specific details. SearchBean.parseBook tests graphicBook
 * first, so when both are set the graphic book's id wins over the audio one and over id.
 */
package com.norsavik.android.service.model.bean;

import com.norsavik.android.libnet.bean.AudioInfo;
import com.norsavik.android.libnet.bean.GraphicBookBean;

public class BookInfoBean {
    private AudioInfo audioInfo;
    private String author;
    private String cover;
    private String desc;
    private GraphicBookBean graphicBook;
    private long id;
    private String name;
    private String qrCodeUrl;
    /**
     * type is a free String, separate from SearchBean's int type codes; nothing here parses it.
     */
    private String type;

    public AudioInfo getAudioInfo() {
        return audioInfo;
    }

    public String getAuthor() {
        return author;
    }

    public String getCover() {
        return cover;
    }

    public String getDesc() {
        return desc;
    }

    public GraphicBookBean getGraphicBook() {
        return graphicBook;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getQrCodeUrl() {
        return qrCodeUrl;
    }

    public String getType() {
        return type;
    }

    public void setAudioInfo(AudioInfo audioInfo) {
        this.audioInfo = audioInfo;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setGraphicBook(GraphicBookBean graphicBook) {
        this.graphicBook = graphicBook;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setQrCodeUrl(String qrCodeUrl) {
        this.qrCodeUrl = qrCodeUrl;
    }

    public void setType(String type) {
        this.type = type;
    }
}
