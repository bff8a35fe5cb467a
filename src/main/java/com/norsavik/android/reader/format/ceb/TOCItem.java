/*
 * Plain mutable holder for one table-of-contents entry, readable and writable both through public
 * fields and matching getters and setters. The constructors that take arguments fill growing
 * subsets of the fields: play order; play order and content path; or id, order, label and path.
 * They leave the rest null and the type at TYPE_CHAPTER.
 */
package com.norsavik.android.reader.format.ceb;

public class TOCItem {

    public static final int TYPE_CHAPTER = 0;
    public static final int TYPE_VOLUME = 1;
    public static final int TYPE_FRAGMENT = 2;

    public String id;
    public String navLabel;
    /**
     * Stored as text; no numeric parsing of the order is done here.
     */
    public String playOrder;
    /**
     * Relative path of the entry's content; FormatPlugin matches it case-insensitively in
     * indexOfUrl and opens it as a resource in getSmil.
     */
    public String contentSrc;

    //type of this item, one of the TYPE_ constants
    public int type = TYPE_CHAPTER;

    //id of the volume this chapter belongs to
    public String volumeId;

    //title of the volume this chapter belongs to
    public String volumeLabel;

    /**
     * Returns false for every plain TOCItem.
     */
    public boolean isPlaceholder() {
        return false;
    }

    public TOCItem() {
    }

    public String getContentSrc() {
        return contentSrc;
    }

    public String getId() {
        return id;
    }

    public String getNavLabel() {
        return navLabel;
    }

    public String getPlayOrder() {
        return playOrder;
    }

    public int getType() {
        return type;
    }

    public String getVolumeId() {
        return volumeId;
    }

    public String getVolumeLabel() {
        return volumeLabel;
    }

    public void setContentSrc(String contentSrc) {
        this.contentSrc = contentSrc;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setNavLabel(String navLabel) {
        this.navLabel = navLabel;
    }

    public void setPlayOrder(String playOrder) {
        this.playOrder = playOrder;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setVolumeId(String volumeId) {
        this.volumeId = volumeId;
    }

    public void setVolumeLabel(String volumeLabel) {
        this.volumeLabel = volumeLabel;
    }

    public TOCItem(String order) {
        playOrder = order;
    }

    public TOCItem(String order, String href) {
        playOrder = order;
        contentSrc = href;
    }

    public TOCItem(String id, String order, String label, String href) {
        this.id = id;
        playOrder = order;
        navLabel = label;
        contentSrc = href;
    }


}
