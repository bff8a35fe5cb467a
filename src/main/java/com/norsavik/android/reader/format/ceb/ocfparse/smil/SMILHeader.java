package com.norsavik.android.reader.format.ceb.ocfparse.smil;

/**
 * SMIL Header element.
 */
public class SMILHeader {

    /**
     * SMILlParser never fills this. It sets the layout on Smil directly.
     */
    public SMILLayout layout;

}
