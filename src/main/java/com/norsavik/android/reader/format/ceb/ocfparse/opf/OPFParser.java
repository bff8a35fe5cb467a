/*
 * Runs an OPFHandler over the given stream; getHandler returns null until parse is called, and
 * each parse call creates a fresh handler.
 */
package com.norsavik.android.reader.format.ceb.ocfparse.opf;

import com.norsavik.android.reader.format.ceb.xml.parser.XMLParser;

import java.io.InputStream;

public class OPFParser {
	OPFHandler handler;
	
	public OPFHandler getHandler() {
		return handler;
	}


	InputStream inputStream;
	public OPFParser(InputStream in){
		this.inputStream = in;
	}
	public void parse(){
		XMLParser parser = new XMLParser(inputStream);
		handler = new OPFHandler(parser);
		parser.setHandler(handler);
		parser.parse();
	}
}
