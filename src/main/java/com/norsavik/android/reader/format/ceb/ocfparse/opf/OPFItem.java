/*
 * Plain holder for four strings describing one OPF item (id, href, media type and block id), each
 * with a getter and setter.
 */
package com.norsavik.android.reader.format.ceb.ocfparse.opf;

public class OPFItem {
    private String id;
    private String href;
    private String mediaType;
    private String blockId;

    public String getBlockId() {
        return this.blockId;
    }

    public String getHref() {
        return this.href;
    }

    public String getId() {
        return this.id;
    }

    public String getMediaType() {
        return this.mediaType;
    }

    public void setBlockId(String blockId) {
        this.blockId = blockId;
    }

    public void setHref(String href) {
        this.href = href;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setMediaType(String mediaType) {
        this.mediaType = mediaType;
    }

    /**
     * Package-private, so only code in this opf package can create items, though the public
     * setters let any caller change them later.
     */
    OPFItem(String id, String href, String mediaType, String blockId) {
        this.id = id;
        this.href = href;
        this.mediaType = mediaType;
        this.blockId = blockId;
    }
}
