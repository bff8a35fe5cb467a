/*
 * Runs one data-block parse: parse wires a new XMLParser over the stream to a fresh
 * DataBlockHandler, and getHandler then exposes the results.
 */
package com.norsavik.android.reader.format.ceb.ocfparse.datablock;

import com.norsavik.android.reader.format.ceb.xml.parser.XMLParser;

import java.io.InputStream;

public class DataBlockParser {
	DataBlockHandler handler;
	InputStream inputStream;
	
	public DataBlockParser(InputStream inputStream) {
		super();
		this.inputStream = inputStream;
	}
	
	public void parse() {
		XMLParser parser = new XMLParser(inputStream);
		handler = new DataBlockHandler(parser);
		parser.setHandler(handler);
		parser.parse();
	}

	/**
	 * Returns null until parse has run.
	 */
	public DataBlockHandler getHandler() {
		return handler;
	}
}
