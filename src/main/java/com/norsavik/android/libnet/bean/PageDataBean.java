package com.norsavik.android.libnet.bean;

import java.util.List;

/**
 * One page of a paged list: its rows and the total count of rows.
 */
public class PageDataBean<T> {

    private int total;
    private List<T> rows;
    private int pageNum;
    private int currentPage;

    public int getTotal() {
        return total;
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

    public List<T> getRows() {
        return rows;
    }

    /** The page size the server used. */
    public int getPageNum() {
        return pageNum;
    }

    public int getCurrentPage() {
        return currentPage;
    }
}
