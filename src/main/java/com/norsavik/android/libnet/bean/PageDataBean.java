package com.norsavik.android.libnet.bean;

import java.util.List;

/**
 * One page of a paged list: its rows and the total count of rows.
 */
public class PageDataBean<T> {

    private int total;
    private List<T> rows;
    private int currentPage;
    private int pageNum;

    public int getTotal() {
        return total;
    }

    public List<T> getRows() {
        return rows;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public void setRows(List<T> rows) {
        this.rows = rows;
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }
}
