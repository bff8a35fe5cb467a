package com.norsavik.android.service.model.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * A named study column and its rows (the focus list, the weekly hot list).
 */
public class StudyDataBean<T> {

    private String columnName;
    private List<T> rows = new ArrayList<>();

    public String getColumnName() {
        return columnName;
    }

    public List<T> getRows() {
        return rows;
    }
}
