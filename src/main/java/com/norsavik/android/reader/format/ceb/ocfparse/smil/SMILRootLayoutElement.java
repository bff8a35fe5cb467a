/*
 * Canvas size and background color; the color stays black unless a valid RGB attribute is parsed.
 */
package com.norsavik.android.reader.format.ceb.ocfparse.smil;

import android.graphics.Color;

/**
 * root layout element
 */
public class SMILRootLayoutElement {

    public int width;

    public int height;

    public int backgroundColor = Color.BLACK;
}
