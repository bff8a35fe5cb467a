package com.norsavik.android.service.model.bean;

/**
 * 数据为空的空对象
 */
public class EmptyBean {
}
