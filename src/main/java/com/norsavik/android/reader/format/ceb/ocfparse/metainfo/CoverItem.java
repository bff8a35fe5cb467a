/*
 * Value holder for one cover entry; height and width stay as the unparsed attribute strings, and
 * every field can be reset through its setter.
 */
package com.norsavik.android.reader.format.ceb.ocfparse.metainfo;

/**
 * Without equals or hashCode overrides, sets of CoverItem compare instances rather than values.
 */
public class CoverItem {
	String id;
	String height;
	String width;
	String href;
	public CoverItem(String id, String height, String width, String href) {
		super();
		this.id = id;
		this.height = height;
		this.width = width;
		this.href = href;
	}
	public String getHeight() {
		return height;
	}
	public String getHref() {
		return href;
	}
	public String getId() {
		return id;
	}
	public String getWidth() {
		return width;
	}
	public void setHeight(String height) {
		this.height = height;
	}
	public void setHref(String href) {
		this.href = href;
	}
	public void setId(String id) {
		this.id = id;
	}
	public void setWidth(String width) {
		this.width = width;
	}
	
	
}
