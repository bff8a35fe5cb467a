/*
 * A TOCItem with a public parent link that every constructor leaves null.
 */
package com.norsavik.android.reader.format.ceb.ocfparse.ncx;

import com.norsavik.android.reader.format.ceb.TOCItem;

public class NavPoint extends TOCItem {
	public NavPoint parent;
	
	public NavPoint(){}
	public NavPoint getParent() {
		return parent;
	}

	public void setParent(NavPoint parent) {
		this.parent = parent;
	}

	
	public NavPoint(String playOrder) {
		super(playOrder);

	}
	
	
	/**
	 * mcpcontentId is accepted but is neither passed on nor stored.
	 */
	public NavPoint(String id, String playOrder, String mcpcontentId,
			String navLabel, String contentSrc) {
		super(id, playOrder, navLabel, contentSrc);

	}



	

	
}
