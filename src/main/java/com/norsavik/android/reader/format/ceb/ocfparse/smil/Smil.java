/*
 * Root of the parsed SMIL model, holding the layout and body. When the layout or root layout is
 * absent, the accessors return defaults: a black background, width and height 0, and null for any
 * region, which also covers a null id or a document without regions.
 */
package com.norsavik.android.reader.format.ceb.ocfparse.smil;

import android.graphics.Color;

/**
 * SMIL element.
 */
public final class Smil {
    public SMILLayout layout;

    public SMILBody body;

    public Smil() {

    }

    public Smil(SMILLayout layout, SMILBody body) {
        this.layout = layout;
        this.body = body;
    }

    public int getBackgroundColor() {
        if (layout != null && layout.rootLayout != null) {
            return layout.rootLayout.backgroundColor;
        }
        return Color.BLACK;
    }

    public int getHeight() {
        if (layout != null && layout.rootLayout != null) {
            return layout.rootLayout.height;
        }
        return 0;
    }

    public int getWidth() {
        if (layout != null && layout.rootLayout != null) {
            return layout.rootLayout.width;
        }
        return 0;
    }

    public SMILRegionElement getRegion(String id) {
        if (id != null && layout != null && layout.regions != null) {
            return layout.regions.get(id);
        }
        return null;
    }
}
