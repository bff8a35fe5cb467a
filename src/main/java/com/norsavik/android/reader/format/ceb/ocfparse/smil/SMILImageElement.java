/*
 * Image entry of a seq: its src, possibly rewritten to an online URL, plus its region id.
 */
package com.norsavik.android.reader.format.ceb.ocfparse.smil;

/**
 * Image element.
 */
public class SMILImageElement extends SMILMediaElement {
    public String regionId;

    public SMILImageElement(String src, String regionId) {
        super(src);
        this.regionId = regionId;
    }
}
