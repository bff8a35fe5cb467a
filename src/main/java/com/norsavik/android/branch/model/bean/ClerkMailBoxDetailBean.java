/*
 * One mailbox entry as listed in ClerkMailBoxContentBean.rows, holding the question and its
 * images, the reply in responseContent, and status and time fields; the class implements
 * Serializable.
 */
package com.norsavik.android.branch.model.bean;

import java.io.Serializable;
import java.util.List;

public class ClerkMailBoxDetailBean implements Serializable {
    public Long id;
    public Long enterpriseId;
    public Long consultant;
    public String content;
    public List<String> images;
    public String title;
    public String respondent;
    public String headImages;
    public Integer consultationType;
    public String consultationTypeString;
    public Long createTime;
    public String responseContent;
    public String departmentId;
    public String delete;
    public Integer status;
    public Long modifyTime;
}
