package com.norsavik.android.reader.format.ceb.ocfparse.smil;

import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

import java.io.StringReader;

/**
 * Answers every external DTD with an empty document, so SMIL files are parsed without fetching anything.
 */
public class DummyDtdResolver implements EntityResolver {
    @Override
    public InputSource resolveEntity(String publicId, String systemId) {
        return new InputSource(new StringReader(""));
    }
}
