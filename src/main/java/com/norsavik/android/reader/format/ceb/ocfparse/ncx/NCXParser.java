/*
 * Runs one NCX parse: parse connects a new XMLParser over the stream to a fresh NCXHandler, passes
 * along the optional string converter, and getHandler exposes the result.
 */
package com.norsavik.android.reader.format.ceb.ocfparse.ncx;

import com.norsavik.android.reader.format.ceb.resources.ChangeStringInterface;
import com.norsavik.android.reader.format.ceb.xml.parser.XMLParser;

import java.io.InputStream;

public class NCXParser {
	NCXHandler handler;
	InputStream inputStream;
	ChangeStringInterface changeStringInterface ;

	/**
	 * 构造器
	 * @param inputStream 输入流
	 * @param changeStringInterface 字符串改变器
	 */
	public NCXParser(InputStream inputStream, ChangeStringInterface changeStringInterface) {
		super();
		this.inputStream = inputStream;
		// The converter may be null, in which case volume titles are left unconverted.
		this.changeStringInterface = changeStringInterface;
	}

	public void parse() {
		XMLParser parser = new XMLParser(inputStream);
		handler = new NCXHandler(parser, changeStringInterface);
		parser.setHandler(handler);
		parser.parse();
	}

	/**
	 * Null until parse has been called.
	 */
	public NCXHandler getHandler() {
		return handler;
	}
}
