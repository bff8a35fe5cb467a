package com.norsavik.android.libnet.bean;

import java.util.List;

/**
 * One page of a paged list: its rows and the total count of rows.
 */
public class PageDataBean<T> {

    private int total;
    private List<T> rows;

    public int getTotal() {
        return total;
    }

    public List<T> getRows() {
        return rows;
    }
}
