/*
 * SAX handler that builds one ContentTicket from a ticket XML document. A ContentTicket start tag
 * creates a fresh ticket. A start tag for any of the five field tags switches to reading and opens
 * a new text buffer. While reading, characters appends text, and the next end tag copies the
 * buffered text into the ticket field mapped to that tag, then drops the buffer and returns to
 * idle. Tag names are matched case-insensitively, and getContentTicket returns null if no
 * ContentTicket tag was seen.
 */
package com.norsavik.android.reader.format.ceb;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class ContentTicketHandler extends DefaultHandler {
    private static final String TAG_CONTENT_TICKET = "ContentTicket";

    private static final String TAG_PID = "pid";
    private static final String TAG_CID = "cid";
    private static final String TAG_ACTION = "action";
    private static final String TAG_DRM_CONTENT_ID = "drmcontentid";
    private static final String TAG_KEY_VALUE = "KeyValue";

    /**
     * Two-state flag: text is collected only between a field start tag and the next end tag of any
     * element.
     */
    private static final byte STATE_IDLE = 0;
    private static final byte STATE_READING = 1;

    private ContentTicket ticket;

    private StringBuilder textBuffer;

    private byte state = STATE_IDLE;

    public ContentTicket getContentTicket() {
        return ticket;
    }

    /* (non-Javadoc)
     * @see org.xml.sax.helpers.DefaultHandler#characters(char[], int, int)
     */
    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        // SAX may deliver one element's text in several chunks, so each chunk is appended rather
        // than assigned.
        final String string = new String(ch, start, length);
        if (state == STATE_READING) {
            if (textBuffer != null) {
                textBuffer.append(string);
            }
        }
    }

    /* (non-Javadoc)
     * @see org.xml.sax.helpers.DefaultHandler#endElement(java.lang.String, java.lang.String, java.lang.String)
     */
    @Override
    public void endElement(String uri, String qName, String localname)
            throws SAXException {
        // The tag name is taken from the third argument, and each field tag fills a ticket field
        // by this mapping: action to userId, cid to bookId, drmcontentid to timestamp, KeyValue to
        // key, pid to signature. A null buffer means no field tag opened it, so nothing is
        // written.
        if (localname.equalsIgnoreCase(TAG_ACTION)) {
            if (textBuffer != null)
                ticket.userId = textBuffer.toString();
        } else if (localname.equalsIgnoreCase(TAG_CID)) {
            if (textBuffer != null)
                ticket.bookId = textBuffer.toString();
        } else if (localname.equalsIgnoreCase(TAG_DRM_CONTENT_ID)) {
            if (textBuffer != null)
                ticket.timestamp = textBuffer.toString();
        } else if (localname.equalsIgnoreCase(TAG_KEY_VALUE)) {
            if (textBuffer != null)
                ticket.key = textBuffer.toString();
        } else if (localname.equalsIgnoreCase(TAG_PID)) {
            if (textBuffer != null)
                ticket.signature = textBuffer.toString();
        }

        // Reset after every end tag, field or not, so text after a nested or closing element is
        // never added to the last field.
        textBuffer = null;
        state = STATE_IDLE;
    }

    /* (non-Javadoc)
     * @see org.xml.sax.helpers.DefaultHandler#startElement(java.lang.String, java.lang.String, java.lang.String, org.xml.sax.Attributes)
     */
    @Override
    public void startElement(String uri, String qName, String localname,
                             Attributes attributes) throws SAXException {
        if (localname.equalsIgnoreCase(TAG_ACTION)) {
            state = STATE_READING;
            textBuffer = new StringBuilder();
        } else if (localname.equalsIgnoreCase(TAG_CID)) {
            state = STATE_READING;
            textBuffer = new StringBuilder();
        } else if (localname.equalsIgnoreCase(TAG_DRM_CONTENT_ID)) {
            state = STATE_READING;
            textBuffer = new StringBuilder();
        } else if (localname.equalsIgnoreCase(TAG_KEY_VALUE)) {
            state = STATE_READING;
            textBuffer = new StringBuilder();
        } else if (localname.equalsIgnoreCase(TAG_PID)) {
            state = STATE_READING;
            textBuffer = new StringBuilder();
        } else if (localname.equalsIgnoreCase(TAG_CONTENT_TICKET)) {
            // Replaces any earlier ticket, so a second ContentTicket element discards the fields
            // gathered for the first.
            ticket = new ContentTicket();
        }
    }

}
