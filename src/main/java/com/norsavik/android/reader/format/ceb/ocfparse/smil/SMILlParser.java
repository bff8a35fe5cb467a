package com.norsavik.android.reader.format.ceb.ocfparse.smil;

import android.graphics.Color;
import android.text.TextUtils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

public class SMILlParser extends DefaultHandler {

    /**
     * Root of the result; created when a smil tag opens and returned by parse, or null if no such
     * tag was seen.
     */
    private Smil smil;

    /**
     * Seq that receives img, audio and area children; it is never cleared, so it stays the last
     * opened seq until another opens, and children seen before any seq are dropped.
     */
    private SMILSeqElement currentSeq;
    private String contentId;
    private SmilOnlineFileInterface onlineFileInterface;

    public static final String HTTP_PREFIX = "http://";

    /**
     * Cuts src from keyStart up to keyEnd as the key; an empty key leaves src unchanged.
     */
    private String resolveKeyUrl(String src, int keyStart, int keyEnd) {
        String key = src.substring(keyStart, keyEnd);
        if (!TextUtils.isEmpty(key)) {
            return buildOnlineUrl(src, key);
        }
        return src;
    }

    /**
     * Without a resolver, as with the no-argument constructor, every URL is kept as written.
     */
    private String buildOnlineUrl(String src, String key) {
        if (onlineFileInterface != null) {
            return onlineFileInterface.resolveOnlineUrl(src, contentId, key);
        }
        return src;
    }

    /**
     * Null, empty or unparseable text yields 0: for example "12px" gives 0 and "12" gives 12.
     */
    private int parseIntOrZero(String val) {
        int ret = 0;
        if (TextUtils.isEmpty(val) == false) {
            try {
                ret = Integer.valueOf(val);
            } catch (Exception ex) {
                ret = 0;
            }
        }
        return ret;
    }

    public SMILlParser() {
        super();
    }

    public SMILlParser(String contentId, SmilOnlineFileInterface onlineFileInterface) {
        super();
        this.contentId = contentId;
        this.onlineFileInterface = onlineFileInterface;
    }

    /**
     * Closes the stream in every case, so callers must not reuse it; any parser or handler
     * exception is replaced by a new Exception with a fixed message, and the original cause is not
     * kept.
     */
    public Smil parse(InputStream is) throws Exception {
        SAXParser parser;

        SAXParserFactory factory = SAXParserFactory.newInstance();
        try {
            System.currentTimeMillis();
            parser = factory.newSAXParser();
            XMLReader reader = parser.getXMLReader();
            reader.setEntityResolver(new DummyDtdResolver());
            reader.setContentHandler(this);
            reader.parse(new InputSource(is));
        } catch (Exception e) {
            throw new Exception("该数据格式尚不支持！");
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException ignored) {
                }
            }
        }
        return smil;
    }


    /**
     * String.getBytes uses the platform default charset, so the text is encoded with it before the
     * SAX parser reads the bytes.
     */
    public Smil parseString(String content) throws Exception {
        return parse(new ByteArrayInputStream(content.getBytes()));
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        super.endElement(uri, localName, qName);
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        super.startElement(uri, localName, qName, attributes);
        // A parser that is not namespace-aware reports an empty localName, so the qualified name
        // is matched instead.
        if (localName.length() == 0) {
            localName = qName;
        }
        if (localName.equalsIgnoreCase("smil")) {
            smil = new Smil();
        } else if (localName.equalsIgnoreCase("layout")) {
            // layout, body and seq dereference smil, and root-layout and region also dereference
            // smil.layout, so those parent tags must open first.
            smil.layout = new SMILLayout();
        } else if (localName.equalsIgnoreCase("root-layout")) {
            SMILRootLayoutElement elem = new SMILRootLayoutElement();
            elem.width = parseIntOrZero(attributes.getValue("width"));
            elem.height = parseIntOrZero(attributes.getValue("height"));
            String bgColor = attributes.getValue("background-color");
            // Expects the form RGB(r,g,b): "RGB(255,128,0)" becomes "255,128,0", splits into three
            // parts and gives Color.rgb(255,128,0); a wrong part count or a component outside
            // 0..255 keeps the default black.
            if (TextUtils.isEmpty(bgColor) == false) {
                bgColor = bgColor.replace("RGB(", "");
                bgColor = bgColor.replace(")", "");
                String[] values = bgColor.split(",");
                if (values != null && values.length == 3) {
                    int r = parseIntOrZero(values[0]);
                    int g = parseIntOrZero(values[1]);
                    int b = parseIntOrZero(values[2]);
                    if (r >= 0 && r <= 255 && g >= 0 && g <= 255 && b >= 0 && b <= 255) {
                        elem.backgroundColor = Color.rgb(r, g, b);
                    }
                }
            }
            smil.layout.rootLayout = elem;
        } else if (localName.equalsIgnoreCase("region")) {
            SMILRegionElement elem = new SMILRegionElement(attributes.getValue("id"), parseIntOrZero(attributes.getValue("left")),
                    parseIntOrZero(attributes.getValue("top")),
                    parseIntOrZero(attributes.getValue("width")),
                    parseIntOrZero(attributes.getValue("height")),
                    parseIntOrZero(attributes.getValue("left")));
            smil.layout.addRegion(elem);

        } else if (localName.equalsIgnoreCase("body")) {
            smil.body = new SMILBody();
        } else if (localName.equalsIgnoreCase("seq")) {
            SMILSeqElement elem = new SMILSeqElement(attributes.getValue("trans-type"), attributes.getValue("trans-subtype"), attributes.getValue("region"));
            currentSeq = elem;
            smil.body.addSeqElement(elem);
        } else if (localName.equalsIgnoreCase("img")) {
            String url = attributes.getValue("src");
            if (TextUtils.isEmpty(url) == false) {
                if (url.startsWith(HTTP_PREFIX)) {
                    int start = url.indexOf("key=") + 4;
                    int end = url.indexOf(".", start);
                    if (start > 4 && end > 1) {
                        url = resolveKeyUrl(url, start, end);
                    } else {
                        start = url.lastIndexOf("/") + 1;
                        end = url.indexOf(".", start);
                        if (start > 1 && end > 1) {
                            url = resolveKeyUrl(url, start, end);
                        }
                    }
                }
                SMILImageElement imgElem = new SMILImageElement(url, attributes.getValue("region"));
                if (currentSeq != null) {
                    currentSeq.addImage(imgElem);
                }
            }
        } else if (localName.equalsIgnoreCase("audio")) {
            // Audio src is never rewritten, and audio is added even when src is absent.
            SMILAudioElement audioElem = new SMILAudioElement(attributes.getValue("src"),
                    attributes.getValue("region"));
            if (currentSeq != null) {
                currentSeq.addAudio(audioElem);
            }
        } else if (localName.equalsIgnoreCase("area")) {
            String url = attributes.getValue("href");
            if (TextUtils.isEmpty(url) == false) {
                // Same key= extraction as for images, but the key gets ".online" appended before
                // resolving, and there is no path-segment fallback.
                if (url.startsWith(HTTP_PREFIX)) {
                    int start = url.indexOf("key=") + 4;
                    int end = url.indexOf(".", start);
                    if (start > 4 && end > 1) {
                        String key = url.substring(start, end);
                        if (!TextUtils.isEmpty(key)) {
                            url = buildOnlineUrl(url, key + ".online");
                        }
                    }
                }
                SMILAreaElement areaElem = new SMILAreaElement(attributes.getValue("id"), url, attributes.getValue("region"));
                if (currentSeq != null) {
                    currentSeq.addArea(areaElem);
                }
            }
        }
    }
}
