/*
 * Builds a lookup of data-block entries from an XML stream: the parser calls startElement for each
 * element, every item element becomes a DataBlockItem keyed by its href, and getItem answers
 * lookups once parsing has finished.
 */
package com.norsavik.android.reader.format.ceb.ocfparse.datablock;

import com.norsavik.android.reader.format.ceb.xml.parser.XMLElement;
import com.norsavik.android.reader.format.ceb.xml.parser.XMLHandler;
import com.norsavik.android.reader.format.ceb.xml.parser.XMLParser;

import java.util.Hashtable;

public class DataBlockHandler implements XMLHandler {
	XMLParser parser;
	
	/**
	 * Keyed by href, so a later item with the same href replaces the earlier one.
	 */
	Hashtable<String, DataBlockItem> itemsByHref = new Hashtable<String, DataBlockItem>();
	
	public DataBlockHandler(XMLParser parser) {
		super();
		this.parser = parser;
	}
	@Override
	public void characters(char[] text, int start, int length) {
		
	}

	@Override
	public void endElement() {
		
	}

	@Override
	public void startElement() {
		XMLElement node = parser.getCurrentElement();
		if (node.getName().equals("item")) {
			String id = node.getAttribute("id");
			String href = node.getAttribute("href");
			String mediaType = node.getAttribute("media-type");
			String blockId = node.getAttribute("blockid");
			String mcpContentId = node.getAttribute("mcpcontentid");
			
			DataBlockItem item = new DataBlockItem(id, href, mediaType, blockId, mcpContentId);
			// Hashtable rejects null keys, so an item that lacks an href is built but then
			// dropped.
			if (href != null) {
				itemsByHref.put(href, item);
			}
		}
	}

	public DataBlockItem getItem(String href) {
		return itemsByHref.get(href);
	}

}
