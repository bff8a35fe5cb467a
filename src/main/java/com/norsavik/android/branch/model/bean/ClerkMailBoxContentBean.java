/*
 * One page of mailbox entries returned by getMailBoxList, with its paging counts.
 */
package com.norsavik.android.branch.model.bean;

import java.util.List;

public class ClerkMailBoxContentBean {
    public List<ClerkMailBoxDetailBean> rows;
    public Integer pageNum;
    public Integer total;
    public Integer currentPage;
}
