/*
 * Holds the body's seq elements in document order; the list is created on the first add, so it
 * stays null for a body with no seq.
 */
package com.norsavik.android.reader.format.ceb.ocfparse.smil;

import java.util.ArrayList;

/**
 * SMIL body element.
 */
public class SMILBody {
    public ArrayList<SMILSeqElement> seqElements;

    public void addSeqElement(SMILSeqElement item) {
        if (item == null) {
            return;
        }
        if (seqElements == null) {
            seqElements = new ArrayList<SMILSeqElement>();
        }
        seqElements.add(item);
    }
}
