package com.norsavik.android.reader.model.bean;

/**
 * Fields are public and also have accessors. Strings default to "" and numbers to 0, so a fresh
 * instance never reads null unless a setter or direct assignment stores it.
 */
public class MyNoteBean {

	/*
	 * author (string, optional) : 作者 ,
	 * bookId (integer, optional) : 图书id ,
	 * bookName (string, optional) : 图书名称 ,
	 * cover (string, optional) : 图书封面 ,
	 * modifyTime (string, optional) : 最后修改时间 ,
	 * total (integer, optional) : 笔记数量
	 */

	public String author = "";
	public long bookId = 0;
	public String bookName = "";
	public String cover = "";
	public String modifyTime = "";
	public int total = 0;

	/**
	 * @return the author
	 */
	public String getAuthor() {
		return author;
	}

	/**
	 * @return the bookId
	 */
	public long getBookId() {
		return bookId;
	}

	/**
	 * @return the bookName
	 */
	public String getBookName() {
		return bookName;
	}

	/**
	 * @return the cover
	 */
	public String getCover() {
		return cover;
	}

	/**
	 * @return the modifyTime
	 */
	public String getModifyTime() {
		return modifyTime;
	}

	/**
	 * @return the total
	 */
	public int getTotal() {
		return total;
	}

	/**
	 * @param author
	 *            the author to set
	 */
	public void setAuthor(String author) {
		this.author = author;
	}

	/**
	 * @param bookId
	 *            the bookId to set
	 */
	public void setBookId(long bookId) {
		this.bookId = bookId;
	}

	/**
	 * @param bookName
	 *            the bookName to set
	 */
	public void setBookName(String bookName) {
		this.bookName = bookName;
	}

	/**
	 * @param cover
	 *            the cover to set
	 */
	public void setCover(String cover) {
		this.cover = cover;
	}

	/**
	 * @param modifyTime
	 *            the modifyTime to set
	 */
	public void setModifyTime(String modifyTime) {
		this.modifyTime = modifyTime;
	}

	/**
	 * @param total
	 *            the total to set
	 */
	public void setTotal(int total) {
		// Stored as given; nothing ties it to any list of notes or keeps it from going negative.
		this.total = total;
	}

}
