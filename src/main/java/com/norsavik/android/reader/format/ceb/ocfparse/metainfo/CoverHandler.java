/*
 * Gathers cover entries from an XML stream: on each item element, startElement reads id, height,
 * width and href into a CoverItem and files it under its id, so getItems can return every entry
 * that shares an id.
 */
package com.norsavik.android.reader.format.ceb.ocfparse.metainfo;

import com.norsavik.android.reader.format.ceb.xml.parser.XMLElement;
import com.norsavik.android.reader.format.ceb.xml.parser.XMLHandler;
import com.norsavik.android.reader.format.ceb.xml.parser.XMLParser;

import java.util.HashSet;
import java.util.Hashtable;
import java.util.Set;

public class CoverHandler implements XMLHandler {
	XMLParser parser;
	
	/**
	 * Holds one set per id; CoverItem keeps Object identity, so two items with equal attributes
	 * are both kept.
	 */
	Hashtable<String, Set<CoverItem>> itemsById = new Hashtable<String, Set<CoverItem>>();
	String path;
	
	public CoverHandler(XMLParser parser,String path) {
		super();
		this.parser = parser;
		this.path = path;
	}
	@Override
	public void characters(char[] text, int start, int length) {
		
	}
	public void skipCharacters(char[] text, int start, int length) {
		
	}
	@Override
	public void endElement() {
		
	}
	public void ignoreAttribute(String name, String value) {
		
	}
	@Override
	public void startElement() {
		XMLElement node = parser.getCurrentElement();
		if (node.getName().equals("item")) {
			String id = node.getAttribute("id");
			String height = node.getAttribute("height");
			String width = node.getAttribute("width");
			String href = node.getAttribute("href");
		
			CoverItem item = new CoverItem(id, height, width, href);
			// Items without an id are discarded, because a Hashtable cannot hold a null key.
			if (id != null) {
				Set<CoverItem> set = itemsById.get(id);
				if (set == null) {
					set = new HashSet<CoverItem>();
					itemsById.put(id, set);
				}
				set.add(item);
			}
		}
	}

	/**
	 * Returns null for an id that was never seen.
	 */
	public Set<CoverItem> getItems(String id) {
		return itemsById.get(id);
	}

}
