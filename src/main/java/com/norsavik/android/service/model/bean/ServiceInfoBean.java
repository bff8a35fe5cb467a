/*
 * Serializable list item whose public fields hold the record's ids and String timestamps, with
 * contentInfo nesting a ServiceItemContent that is itself Serializable, so the whole item
 * serializes together. contentId is a long here but a String inside contentInfo.
 */
package com.norsavik.android.service.model.bean;

import java.io.Serializable;

/**
 * 所有列表使用
 */
public class ServiceInfoBean implements Serializable{

    private static final long serialVersionUID = 5811228921886834529L;
    public long id;
    public long applicationId;
    public long contentId;
    public String isDelete;
    public String createTime;
    public String modifyTime;
    public ServiceItemContent contentInfo;

    public static class ServiceItemContent implements Serializable {

        public String contentId;
        public String contentTitle;
        public String contentType;
        public String resource;
        public String desc;
        public String cover;
        public String bookType;
    }

}
