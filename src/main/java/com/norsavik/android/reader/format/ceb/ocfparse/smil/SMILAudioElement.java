/*
 * Audio entry of a seq: the inherited src, kept as written, plus its region id.
 */
package com.norsavik.android.reader.format.ceb.ocfparse.smil;

/**
 * audio element
 */
public class SMILAudioElement extends SMILMediaElement {
    public String regionId;

    public SMILAudioElement(String src, String regionId) {
        super(src);
        this.regionId = regionId;
    }
}
