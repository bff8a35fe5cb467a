/*
 * Holds the attributes of one data-block item as read from XML; id, href and media type are fixed
 * at construction, while block id and content id can be changed later.
 */
package com.norsavik.android.reader.format.ceb.ocfparse.datablock;

public class DataBlockItem {
	String id;
	String href; 
	String mimeType; 
	String blockId;
	String mcpContentId;
	
	/**
	 * Package-private, so items are created only within this package; the media-type attribute is
	 * stored as mimeType.
	 */
	DataBlockItem(String id, String href, String mediaType, String blockId,
			String mcpContentId) {
		super();
		this.id = id;
		this.mimeType = mediaType;
		this.href = href;
		this.blockId = blockId;
		this.mcpContentId = mcpContentId;
	}
	public String getBlockId() {
		return blockId;
	}
	public String getId() {
		return id;
	}
	public String getMcpContentId() {
		return mcpContentId;
	}
	public String getMimeType() {
		return mimeType;
	}
	public String getHref() {
		return href;
	}
	public void setBlockId(String blockId) {
		this.blockId = blockId;
	}
	public void setMcpContentId(String mcpContentId) {
		this.mcpContentId = mcpContentId;
	}


}
