package com.norsavik.android.libreader.readerview.element;

/**
 * 小说阅读器数据 包含：
 * 文本 （文字内容、文本行）
 * 图片 （URL地址）
 */
public interface BookData {

}
