package com.norsavik.android.reader.model.bean;

/**
 * A row of the user's book shelf as the server lists it, the same row as the shelf page's item.
 */
public class ShelfBean extends ContentShelfBean.ContentShelfItemInfo {
}
