/*
 * One seq of a SMIL body: transition type and subtype, a region id, and the images, audios and
 * areas nested in it, which SMILlParser appends in document order.
 */
package com.norsavik.android.reader.format.ceb.ocfparse.smil;

import java.util.ArrayList;

/**
 * Sequence element
 */
public class SMILSeqElement {
    /**
     * Each list is created on its first add, so it stays null rather than empty when the seq has
     * no such child; readers must check for null.
     */
    public ArrayList<SMILImageElement> images;
    public ArrayList<SMILAudioElement> audios;
    public ArrayList<SMILAreaElement> areas;
    public String transType;
    public String transSubType;
    public String regionId;

    public SMILSeqElement(String transType, String transSubType, String regionId) {
        this.transType = transType;
        this.transSubType = transSubType;
        this.regionId = regionId;
    }

    /**
     * All three add methods ignore null items.
     */
    public void addImage(SMILImageElement item) {
        if (item == null) {
            return;
        }
        if (images == null) {
            images = new ArrayList<SMILImageElement>();
        }
        images.add(item);
    }

    public void addAudio(SMILAudioElement item) {
        if (item == null) {
            return;
        }
        if (audios == null) {
            audios = new ArrayList<SMILAudioElement>();
        }
        audios.add(item);
    }

    public void addArea(SMILAreaElement item) {
        if (item == null) {
            return;
        }
        if (areas == null) {
            areas = new ArrayList<SMILAreaElement>();
        }
        areas.add(item);
    }
}
