package com.norsavik.android.reader.format.ceb.xml.parser;

/**
 * A named node of a parsed XML document.
 */
public interface XMLNode {
    String getName();
}
