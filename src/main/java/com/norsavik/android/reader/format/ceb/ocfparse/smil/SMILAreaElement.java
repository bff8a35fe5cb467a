/*
 * Record of an area tag inside a seq: its id, its href (possibly rewritten by SMILlParser) and its
 * region id.
 */
package com.norsavik.android.reader.format.ceb.ocfparse.smil;

/**
 * area element
 */
public class SMILAreaElement {
    public String id;

    public String href;

    public String regionId;

    public SMILAreaElement(String id, String href, String regionId) {
        this.id = id;
        this.href = href;
        this.regionId = regionId;
    }
}
