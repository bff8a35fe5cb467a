/*
 * Data holder for one book's details, with public fields that can be read directly or through a
 * getter and setter that touch one field with no checks. String fields start as empty strings,
 * numbers start at zero and status starts at 1, so an unset text field reads as empty rather than
 * null. The two nested objects, audioInfo and graphicBook, are the exceptions and start as null.
 */
package com.norsavik.android.reader.model.bean;

import com.norsavik.android.libnet.bean.AudioInfo;
import com.norsavik.android.libnet.bean.GraphicBookBean;

public class BookInfoBean {

	/**
	 * Null until set, so callers must check before use; graphicBook behaves the same way.
	 */
	public AudioInfo audioInfo = null;
	public String author = "";
	public long bookId = 0;
	public int bookType = 0;
	public String cover = "";
	public String createTime = "";
	public String desc = "";
	public GraphicBookBean graphicBook = null;
	/**
	 * A separate long from bookId; nothing here links the two values or keeps them equal.
	 */
	public long id = 0;
	/**
	 * Typed as a String rather than a boolean; no parsing or validation happens here.
	 */
	public String isDelete = "";
	public String keyWords = "";
	public String name = "";
	public String recommend = "";
	/**
	 * Defaults to 1, unlike the other numeric fields, which start at 0.
	 */
	public int status = 1;
	public String updateTime = "";
	public String twoLevelClassification = "";
	public String primaryClassification = "";
	/**
	 * Defaults to false and has no getter or setter, unlike all the other fields, so it is read
	 * and written only as a public field.
	 */
	public boolean addBookShelf;

	public AudioInfo getAudioInfo() {
		return audioInfo;
	}

	public String getAuthor() {
		return author;
	}

	public long getBookId() {
		return bookId;
	}

	/**
	 * @return the bookType
	 */
	public int getBookType() {
		return bookType;
	}

	public String getCover() {
		return cover;
	}

	public String getCreateTime() {
		return createTime;
	}

	public String getDesc() {
		return desc;
	}

	public GraphicBookBean getGraphicBook() {
		return graphicBook;
	}

	public long getId() {
		return id;
	}

	public String getIsDelete() {
		return isDelete;
	}

	public String getKeyWords() {
		return keyWords;
	}

	public String getName() {
		return name;
	}

	/**
	 * @return the primaryClassification
	 */
	public String getPrimaryClassification() {
		return primaryClassification;
	}

	public String getRecommend() {
		return recommend;
	}

	public int getStatus() {
		return status;
	}

	/**
	 * @return the twoLevelClassification
	 */
	public String getTwoLevelClassification() {
		return twoLevelClassification;
	}

	public String getUpdateTime() {
		return updateTime;
	}

	public void setAudioInfo(AudioInfo audioInfo) {
		this.audioInfo = audioInfo;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public void setBookId(long bookId) {
		this.bookId = bookId;
	}

	/**
	 * @param bookType
	 *            the bookType to set
	 */
	public void setBookType(int bookType) {
		this.bookType = bookType;
	}

	public void setCover(String cover) {
		this.cover = cover;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public void setGraphicBook(GraphicBookBean graphicBook) {
		this.graphicBook = graphicBook;
	}

	public void setId(long id) {
		this.id = id;
	}

	public void setIsDelete(String isDelete) {
		this.isDelete = isDelete;
	}

	public void setKeyWords(String keyWords) {
		this.keyWords = keyWords;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * @param primaryClassification
	 *            the primaryClassification to set
	 */
	public void setPrimaryClassification(String primaryClassification) {
		this.primaryClassification = primaryClassification;
	}

	public void setRecommend(String recommend) {
		this.recommend = recommend;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	/**
	 * @param twoLevelClassification
	 *            the twoLevelClassification to set
	 */
	public void setTwoLevelClassification(String twoLevelClassification) {
		this.twoLevelClassification = twoLevelClassification;
	}

	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}

}
