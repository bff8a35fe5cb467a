package com.norsavik.android.reader.format.ceb.xml.parser;

/**
 * Callbacks of {@link XMLParser}; the element concerned is the parser's current element.
 */
public interface XMLHandler {
    default void startDocument() {
    }

    default void endDocument() {
    }

    default void startElement() {
    }

    default void endElement() {
    }

    default void characters(char[] text, int start, int length) {
    }
}
