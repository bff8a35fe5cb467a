/*
 * Groups the root layout with named regions that Smil.getRegion looks up.
 */
package com.norsavik.android.reader.format.ceb.ocfparse.smil;

import java.util.Hashtable;

/**
 * SMIL layout element.
 */
public class SMILLayout {

    public Hashtable<String, SMILRegionElement> regions;

    public SMILRootLayoutElement rootLayout;

    public SMILLayout() {

    }

    public SMILLayout(SMILRootLayoutElement rootLayout) {
        this.rootLayout = rootLayout;
    }

    /**
     * Regions are keyed by id, so a duplicate id replaces the earlier region, and a null id makes
     * Hashtable.put throw NullPointerException.
     */
    public void addRegion(SMILRegionElement item) {
        if (item == null) {
            return;
        }
        if (regions == null) {
            regions = new Hashtable<String, SMILRegionElement>();
        }
        regions.put(item.id, item);
    }

}
