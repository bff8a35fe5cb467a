/*
 * Pulls rights metadata from an XML stream as plain strings. characters appends incoming text to
 * one shared buffer; when an element closes, endElement copies the buffer into the field named
 * like that element and then empties the buffer. Because the buffer is shared, the stored value is
 * whatever text arrived since the previous end tag. Fields for elements that never appear stay
 * null, and startElement does nothing.
 */
package com.norsavik.android.reader.format.ceb.ocfparse.metainfo;

import com.norsavik.android.reader.format.ceb.xml.parser.XMLHandler;
import com.norsavik.android.reader.format.ceb.xml.parser.XMLNode;
import com.norsavik.android.reader.format.ceb.xml.parser.XMLParser;

public class RightHandler implements XMLHandler {
	/**
	 * Swapping this through setBuffer changes where both characters and endElement read and write.
	 */
	private StringBuffer buffer = new StringBuffer();
	 String copyrightBegin;

	 String copyrightEnd;
	 String accreditarea;
	 String uniqueFlag;
	 String file1;
	 String file2;
	 String file3;
	 String file4;
	 String file5;
	 String file6;
	 String file7;
	 String file8;
	 String file9;
	 String file10;
	 /**
	  * Read in endElement to learn which element is closing, so it must be the parser that drives
	  * this handler.
	  */
	 XMLParser parser;
	 
	 
	 
	public RightHandler(XMLParser parser) {
		super();
		this.parser = parser;
	}
	public void setFile2(String file2) {
		this.file2 = file2;
	}
	public void setFile3(String file3) {
		this.file3 = file3;
	}
	public void setFile4(String file4) {
		this.file4 = file4;
	}
	public void setFile5(String file5) {
		this.file5 = file5;
	}
	public void setFile6(String file6) {
		this.file6 = file6;
	}
	public void setFile7(String file7) {
		this.file7 = file7;
	}
	public void setFile8(String file8) {
		this.file8 = file8;
	}
	public void setFile9(String file9) {
		this.file9 = file9;
	}
	public void setParser(XMLParser parser) {
		this.parser = parser;
	}
	public void setUniqueFlag(String uniqueFlag) {
		this.uniqueFlag = uniqueFlag;
	}

	@Override
	public void endElement() {
	
		XMLNode node = parser.getCurrentElement();
		// Matching is exact and case-sensitive: closing file3 after the text a.txt sets file3 to
		// a.txt, and a repeated element overwrites the earlier value.
		if("copyrightbegin".equals(node.getName())){
			copyrightBegin = buffer.toString();
		}else if("copyrightend".equals(node.getName())){
			copyrightEnd = buffer.toString();
		}else if("accreditarea".equals(node.getName())){
			accreditarea = buffer.toString();
		}else if("uniqueflage".equals(node.getName())){
			uniqueFlag = buffer.toString();
		}else if("file1".equals(node.getName())){
			file1 = buffer.toString();
		}else if("file2".equals(node.getName())){
			file2 = buffer.toString();
		}else if("file3".equals(node.getName())){
			file3 = buffer.toString();
		}else if("file4".equals(node.getName())){
			file4 = buffer.toString();
		}else if("file5".equals(node.getName())){
			file5 = buffer.toString();
		}else if("file6".equals(node.getName())){
			file6 = buffer.toString();
		}else if("file7".equals(node.getName())){
			file7 = buffer.toString();
		}else if("file8".equals(node.getName())){
			file8 = buffer.toString();
		}else if("file9".equals(node.getName())){
			file9 = buffer.toString();
		}else if("file10".equals(node.getName())){
			file10 = buffer.toString();
		}
		// The buffer is cleared on every end tag, matched or not, so one element's text cannot
		// leak into the next; unmatched elements simply discard their text.
		buffer.delete(0, buffer.length());
	}

	@Override
	public void startElement() {	
		
	}

 
	 public String getAccreditarea() {
		return accreditarea;
	}
	@Override
	public void characters(char[] text, int start, int length) {
		String temp = new String(text,start,length);
		// Only a chunk that is exactly one newline is dropped; spaces, tabs, or text that mixes
		// newlines with other characters are kept.
		if(!temp.equals("\n")){
			buffer.append(text, start, length);
		}
		
		
	}
	public void skipCharacters(char[] text, int start, int length) {
		
	}
	 public StringBuffer getBuffer() {
		return buffer;
	}
	 public String getCopyrightBegin() {
		return copyrightBegin;
	}
	 public String getCopyrightEnd() {
		return copyrightEnd;
	}
	 public String getFile1() {
		return file1;
	}
	 public String getFile10() {
		return file10;
	}
	 public String getFile2() {
		return file2;
	}
	 public String getFile3() {
		return file3;
	}
	 public String getFile4() {
		return file4;
	}
	 public String getFile5() {
		return file5;
	}
	 public String getFile6() {
		return file6;
	}
	 public String getFile7() {
		return file7;
	}
	 public String getFile8() {
		return file8;
	}
	 public String getFile9() {
		return file9;
	}
	 public XMLParser getParser() {
		return parser;
	}
	 public String getUniqueFlag() {
		return uniqueFlag;
	}
	 public void setAccreditarea(String accreditarea) {
		this.accreditarea = accreditarea;
	}
	 /**
	  * Any text already in a replacement buffer becomes the start of the next stored value.
	  */
	 public void setBuffer(StringBuffer buffer) {
		this.buffer = buffer;
	}
	 public void setCopyrightBegin(String copyrightBegin) {
		this.copyrightBegin = copyrightBegin;
	}
	 public void setCopyrightEnd(String copyrightEnd) {
		this.copyrightEnd = copyrightEnd;
	}
	 public void setFile1(String file1) {
		this.file1 = file1;
	}
	 public void setFile10(String file10) {
		this.file10 = file10;
	}
	

	public void ignoreAttribute(String name, String value) {
		

	}

}
