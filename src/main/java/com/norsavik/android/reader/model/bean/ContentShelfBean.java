/*
 * Holds one page of shelf items and its paging counters as public fields; rows stays null until
 * assigned, and each ContentShelfItemInfo is a plain record for one entry.
 */
package com.norsavik.android.reader.model.bean;

import java.util.ArrayList;

public class ContentShelfBean {
	public int currentPage;
	public int pageNum;
	public ArrayList<ContentShelfItemInfo> rows;
	public int total;
	public int totalPage;

	public static class ContentShelfItemInfo {
		public String author;
		public long bookId;
		public long chapterId;
		public String cover;
		public long id;
		public String name;
		public int reserved;
		public int type;
		public String value;
	}

}
