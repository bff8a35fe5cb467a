/*
 * Wraps the platform SAX parser so that a handler gets argument-free start and end callbacks and
 * reads the element itself from getCurrentElement. Each start creates a new XMLElement whose
 * parent is the previous current one and copies in the attributes before the handler is called, so
 * the handler sees them. Each end calls the handler first and then steps back to the parent, so
 * the ending element is still current during endElement. setHandler has to come before parse,
 * since every callback goes through the handler field.
 */
package com.norsavik.android.reader.format.ceb.xml.parser;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

import java.io.InputStream;

import javax.xml.parsers.SAXParserFactory;

/**
 * Event parser over an XML stream: reports the document, each element's start and end and its text to an
 * {@link XMLHandler}, keeping the innermost open element as the current one. Text that is only whitespace
 * between tags is not reported.
 */
public class XMLParser {
    private final InputStream inputStream;
    private XMLHandler handler;
    /**
     * The innermost open element: null before the root starts and null again once the root has
     * ended.
     */
    private XMLElement current;

    public XMLParser(InputStream inputStream) {
        this.inputStream = inputStream;
    }

    public void setHandler(XMLHandler handler) {
        this.handler = handler;
    }

    public XMLElement getCurrentElement() {
        return current;
    }

    public XMLElement getCurrentTag() {
        return current;
    }

    public void parse() {
        try {
            SAXParserFactory.newInstance().newSAXParser().parse(inputStream, new DefaultHandler() {
                @Override
                public void startDocument() {
                    handler.startDocument();
                }

                @Override
                public void endDocument() {
                    handler.endDocument();
                }

                @Override
                public void startElement(String uri, String localName, String qName, Attributes attributes) {
                    current = new XMLElement(qName, current);
                    for (int i = 0; i < attributes.getLength(); i++) {
                        current.setAttribute(attributes.getQName(i), attributes.getValue(i));
                    }
                    handler.startElement();
                }

                @Override
                public void endElement(String uri, String localName, String qName) {
                    handler.endElement();
                    current = current.getParent();
                }

                @Override
                public void characters(char[] ch, int start, int length) {
                    // Text outside any element is dropped as well. SAX may deliver one run of text
                    // in several calls, and each piece is tested on its own.
                    if (current != null && new String(ch, start, length).trim().length() > 0) {
                        handler.characters(ch, start, length);
                    }
                }
            });
        } catch (Exception e) {
            // Parser setup, I/O and syntax failures all surface as one unchecked exception, so
            // callers need no throws clause.
            throw new IllegalStateException("XML parse failed", e);
        }
    }
}
