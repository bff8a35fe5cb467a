/*
 * Base for image and audio entries, holding only their src.
 */
package com.norsavik.android.reader.format.ceb.ocfparse.smil;

/**
 * SMIL media element
 */
public class SMILMediaElement {

    public String src;

    public SMILMediaElement(String src) {
        this.src = src;
    }

}
