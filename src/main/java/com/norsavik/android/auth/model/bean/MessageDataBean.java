/*
 * Payload of the message list endpoints in AuthApis: a page of UserMessageBean entries plus the
 * latest and oldest long values. Both longs stay 0 until set, and the list stays null until set.
 */
package com.norsavik.android.auth.model.bean;

import java.util.List;

public class MessageDataBean {

    private long latest;
    private long oldest;
    private List<UserMessageBean> list;

    public long getLatest() {
        return latest;
    }

    public void setLatest(long latest) {
        this.latest = latest;
    }

    public long getOldest() {
        return oldest;
    }

    public void setOldest(long oldest) {
        this.oldest = oldest;
    }

    public List<UserMessageBean> getList() {
        return list;
    }

    public void setList(List<UserMessageBean> list) {
        this.list = list;
    }

}
