package com.norsavik.android.reader.format.ceb.xml.parser;

import java.util.HashMap;
import java.util.Map;

/**
 * An open XML element with its attributes and the element that encloses it.
 */
public class XMLElement implements XMLNode {
    private final String name;
    private final Map<String, String> attributes = new HashMap<>();
    private final XMLElement parent;

    public XMLElement(String name, XMLElement parent) {
        this.name = name;
        this.parent = parent;
    }

    @Override
    public String getName() {
        return name;
    }

    public String getAttribute(String name) {
        return attributes.get(name);
    }

    void setAttribute(String name, String value) {
        attributes.put(name, value);
    }

    public XMLElement getParent() {
        return parent;
    }

    /**
     * The next element on the path from this element outward: the enclosing one.
     */
    public XMLElement getChild() {
        return parent;
    }
}
