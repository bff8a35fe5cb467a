/*
 * A page of PartyMeetingListInfo rows, where rows starts empty rather than null.
 */
package com.norsavik.android.libnet.bean;

import java.util.ArrayList;

public class PartyMeetingListBean {
    public ArrayList<PartyMeetingListInfo> rows = new ArrayList<>();
    public int currentPage;
    public int pageNum;
    public int total;
}
