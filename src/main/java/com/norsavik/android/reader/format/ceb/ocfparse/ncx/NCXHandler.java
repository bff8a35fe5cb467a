/*
 * Builds a table of contents from a navMap/navPoint XML stream. startElement turns a navPoint that
 * has a playOrder into a current NavPoint entry; a navPoint without one marks a volume. endElement
 * stores the collected label text on the current entry, or on the volume, and stores the content
 * src on the entry. getTitles, called after parsing, returns either the entry labels or the volume
 * titles.
 */
package com.norsavik.android.reader.format.ceb.ocfparse.ncx;

import com.norsavik.android.reader.format.ceb.TOCItem;
import com.norsavik.android.reader.format.ceb.ocfparse.util.XMLElementUtil;
import com.norsavik.android.reader.format.ceb.resources.ChangeStringInterface;
import com.norsavik.android.reader.format.ceb.xml.parser.XMLElement;
import com.norsavik.android.reader.format.ceb.xml.parser.XMLHandler;
import com.norsavik.android.reader.format.ceb.xml.parser.XMLParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

public class NCXHandler implements XMLHandler {
	XMLParser parser;

	private NavPoint currentNavPoint;


	private String navMapId;
	private String parentNavId;
	private String navMapLabel;

	StringBuffer textBuffer = new StringBuffer();

	private ArrayList<TOCItem> tocItems = new ArrayList<TOCItem>();

	/**
	 * Holds volume labels keyed by volume id; its size numbers the volume titles and decides which
	 * list getTitles returns.
	 */
	private HashMap<String, String> labelsById = new HashMap<String, String>();

	private Vector<String> titles = new Vector<String>();
	private Vector<String> volumeTitles = new Vector<String>();// 分卷标题
	
	private ChangeStringInterface changeStringInterface;

	NCXHandler(XMLParser parser, ChangeStringInterface changeStringInterface) {
		super();
		this.parser = parser;
		this.changeStringInterface = changeStringInterface;
	}

	@Override
	public void endElement() {
		XMLElement e = parser.getCurrentElement();
		if (XMLElementUtil.matchesElementPath(e, "text/navLabel/navPoint")
				||  XMLElementUtil.matchesElementPath(e, "text/navLabel/navPoint/navPoint")) {
			String text = textBuffer.toString();
			if(currentNavPoint != null){
				
				XMLElement parent = e.getParent();
				if (parent !=  null) {
					XMLElement grandParent = parent.getParent();
					if (grandParent != null) {
						XMLElement ggrandParent = grandParent.getParent();
						// 卷根目录的父级属id为卷的id
						if (ggrandParent != null && ggrandParent.getAttribute("id") != null) {
							// The number counts the volume labels recorded so far: with two in
							// labelsById and the text Intro, the title becomes 卷2  Intro before
							// any conversion.
							String volumeTitle = "卷"+labelsById.size()+"  " + text;
							if (changeStringInterface != null) {
								volumeTitle = changeStringInterface.convert(volumeTitle);
							}
							volumeTitles.add(volumeTitle);
						}
					}
				}
				currentNavPoint.setNavLabel(text);
			}else {
				
				// With no current entry, the text names a volume and is recorded only when
				// navMapId is non-empty.
				navMapLabel = text;
				
				if(navMapId != null && !navMapId.equals(""))
					labelsById.put(navMapId, navMapLabel);
			}	
		} else if ((XMLElementUtil.matchesElementPath(e, "content/navPoint")
				|| XMLElementUtil
						.matchesElementPath(e, "content/navPoint/navPoint"))
				&& currentNavPoint != null) {

			String src = e.getAttribute("src");
			currentNavPoint.setContentSrc(src);
		}

		textBuffer.delete(0, textBuffer.length());
	}

	@Override
	public void startElement() {
		XMLElement e = parser.getCurrentElement();
		if (XMLElementUtil.matchesElementPath(e, "navPoint/navMap")
				||  XMLElementUtil.matchesElementPath(e, "navPoint/navPoint/navMap")) {
			navMapId = e.getAttribute("id");
			String playOrder = e.getAttribute("playOrder");

			// A missing playOrder marks a volume: its id becomes parentNavId for the entries that
			// follow, and clearing currentNavPoint routes its label to the volume branch of
			// endElement.
			if (playOrder != null) {
				NavPoint tocItem=new NavPoint();
				tocItem.setId(navMapId);
				tocItem.setPlayOrder(playOrder);
				// The volume id and label come from the last volume seen, so entries that appear
				// before any volume get nulls.
				tocItem.setVolumeId(parentNavId);
				tocItem.setVolumeLabel(navMapLabel);
				tocItems.add(tocItem);
				currentNavPoint = tocItem;
			} else {
				parentNavId = navMapId;
				currentNavPoint = null;
			}

		}

		
	}

	public Vector<String> getTitles() {
		if (titles.isEmpty()) {
			// One volume label or none means a flat list built from the entry labels; otherwise
			// the volume titles are used. The result is cached once it is non-empty.
			if (labelsById.size() <= 1) {
				for (TOCItem tocItem : tocItems) {
					titles.add(tocItem.navLabel);
				}
			} else {
				if(volumeTitles.size()>0) {
					titles.addAll(volumeTitles);
				}
			}
		}
		return titles;
	}

	@Override
	public void characters(char[] text, int start, int length) {
		String temp = new String(text,start,length);
		if(!temp.equals("\n")){
			textBuffer.append(text, start, length);
		}
	}

	public ArrayList<TOCItem> getTocItems() {
		return tocItems;
	}

}
