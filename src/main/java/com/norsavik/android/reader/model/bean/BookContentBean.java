package com.norsavik.android.reader.model.bean;

/**
 * Holds one chapter's text together with the ids and names of the chapters before and after it. No
 * field has an initial value, so unset ids read 0 and unset names and content read null.
 */
public class BookContentBean {

	private long bookId;
	private String chapterContent;
	private long chapterId;
	private String chapterName;
	/**
	 * Reads 0 until set; nothing here separates a missing neighbour from a real id of 0.
	 */
	private long nextChapterId;
	private String nextChapterName;
	private long prevChapterId;
	private String prevChapterName;

	/**
	 * @return the bookId
	 */
	public long getBookId() {
		return bookId;
	}

	/**
	 * @return the chapterContent
	 */
	public String getChapterContent() {
		return chapterContent;
	}

	/**
	 * @return the chapterId
	 */
	public long getChapterId() {
		return chapterId;
	}

	/**
	 * @return the chapterName
	 */
	public String getChapterName() {
		return chapterName;
	}

	/**
	 * @return the nextChapterId
	 */
	public long getNextChapterId() {
		return nextChapterId;
	}

	/**
	 * @return the nextChapterName
	 */
	public String getNextChapterName() {
		return nextChapterName;
	}

	/**
	 * @return the prevChapterId
	 */
	public long getPrevChapterId() {
		return prevChapterId;
	}

	/**
	 * @return the prevChapterName
	 */
	public String getPrevChapterName() {
		return prevChapterName;
	}

	/**
	 * @param bookId
	 *            the bookId to set
	 */
	public void setBookId(long bookId) {
		this.bookId = bookId;
	}

	/**
	 * @param chapterContent
	 *            the chapterContent to set
	 */
	public void setChapterContent(String chapterContent) {
		this.chapterContent = chapterContent;
	}

	/**
	 * @param chapterId
	 *            the chapterId to set
	 */
	public void setChapterId(long chapterId) {
		this.chapterId = chapterId;
	}

	/**
	 * @param chapterName
	 *            the chapterName to set
	 */
	public void setChapterName(String chapterName) {
		this.chapterName = chapterName;
	}

	/**
	 * @param nextChapterId
	 *            the nextChapterId to set
	 */
	public void setNextChapterId(long nextChapterId) {
		this.nextChapterId = nextChapterId;
	}

	/**
	 * @param nextChapterName
	 *            the nextChapterName to set
	 */
	public void setNextChapterName(String nextChapterName) {
		this.nextChapterName = nextChapterName;
	}

	/**
	 * @param prevChapterId
	 *            the prevChapterId to set
	 */
	public void setPrevChapterId(long prevChapterId) {
		this.prevChapterId = prevChapterId;
	}

	/**
	 * @param prevChapterName
	 *            the prevChapterName to set
	 */
	public void setPrevChapterName(String prevChapterName) {
		this.prevChapterName = prevChapterName;
	}
}
