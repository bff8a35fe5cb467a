package com.norsavik.android.reader.format.ceb.ocfparse.util;

import com.norsavik.android.reader.format.ceb.xml.parser.XMLElement;

public class XMLElementUtil {
	
	public static void printSplitDemo(String[] args){
		System.out.print("aa/bb/cc/dd".split("/").toString());
	}
	
	//checks each '/'-separated segment of path against the element chain starting at ele
	public static boolean matchesElementPath(XMLElement ele, String path){
		String[] list = path.split("/");
		for(int i=0; i<list.length; i++){
			if(ele==null || !ele.getName().equals(list[i]))
				return false;
			ele = ele.getChild();
		}
		return true;
	}
}
