/*
 * Holds one bookmark record: the book and chapter it belongs to, the position inside that chapter,
 * and naming, type, status, server id and display data such as author and logo. newShelfMark fills
 * a record for a whole book with fixed values instead of a chapter position. toJson and parseJson
 * carry only five fields (position, book name, chapter name, author, type) through BookMarkJson
 * with Gson; every other field travels through the constructor and setters. compareTo orders marks
 * by chapter id, then by position.
 */
package com.norsavik.android.libreader.readerview.bean;

import android.util.Log;

import androidx.annotation.NonNull;

import com.google.gson.Gson;

import java.io.Serializable;

/**
 * 书签
 */
public class BookMark implements Serializable, Comparable<BookMark> {


	/**
	 * A fixed serialVersionUID keeps instances written by Java serialization readable after the
	 * class changes, as long as this value and the field types stay compatible.
	 */
	private static final long serialVersionUID = -5597299963866827725L;
	private long id;
	private String bookMarkName;  //书签名称
	private long date;            //创建时间
	private long bookId;          //书籍id
	private String bookName;      //书籍名
	private long chapterId;        //章节id
	private String chapterName;   //章节名
	private int position;         //第几段(文字列表游标)的第几个字(取第一个字)
	private int bookMarkType;     //书签类型
	private long serverId;         //服务器下发id
	private int contentType;    //书籍类型
	private int status;   //书签状态
	private int reserved;   //预留字段
	private String author;
	private String logoUrl;

	public BookMark() {}

	/**
	 * The int serverId argument is widened into the long field, bookType is stored as contentType,
	 * and reserved is not set here, so it keeps its default 0 until setReserved.
	 */
	public BookMark(long id, String bookMarkName, long date, long bookId, String bookName, long chapterId, String chapterName,
					int position, int bookMarkType, int serverId, int bookType, String author, int status,String logoUrl) {
		this.id = id;
		this.bookMarkName = bookMarkName;
		this.date = date;
		this.bookId = bookId;
		this.bookName = bookName;
		this.chapterId = chapterId;
		this.chapterName = chapterName;
		this.position = position;
		this.bookMarkType = bookMarkType;
		this.serverId = serverId;
		this.contentType = bookType;
		this.author = author;
		this.status = status;
		this.logoUrl=logoUrl;
	}

	/**
	 * 快速创建书架书签
	 */
	public static BookMark newShelfMark( long id, String name, String logoUrl,String author, int contentType ){
		// Uses the fixed values id -1, serverId -1, chapter 0 with an empty chapter name, position
		// -1, type 2 and status 0, and stamps date with the current time in milliseconds.
		BookMark bookMark = new BookMark();
		bookMark.setId(-1L);
		bookMark.setBookMarkName("书架书签");
		bookMark.setDate(System.currentTimeMillis());
		bookMark.setBookId(id);
		bookMark.setBookName(name);
		bookMark.setChapterId(0L);
		bookMark.setChapterName("");
		bookMark.setPosition(-1);
		bookMark.setBookMarkType(2);
		bookMark.setServerId(-1L);
		bookMark.setContentType(contentType);
		bookMark.setStatus(0);
		bookMark.setLogoUrl(logoUrl);
		bookMark.setAuthor(author);
		return bookMark;
	}


	public String getAuthor() {
		return author;
	}

	public long getBookId() {
		return bookId;
	}


	public String getBookMarkName() {
		return bookMarkName;
	}


	public int getBookMarkType() {
		return bookMarkType;
	}


	public String getBookName() {
		return bookName;
	}


	public long getChapterId() {
		return chapterId;
	}


	public String getChapterName() {
		return chapterName;
	}


	public int getContentType() {
		return contentType;
	}

	public long getDate() {
		return date;
	}


	public long getId() {
		return id;
	}


	public String getLogoUrl() {
		return logoUrl;
	}

	public int getPosition() {
		return position;
	}

	public int getReserved() {
		return reserved;
	}

	public long getServerId() {
		return serverId;
	}


	public int getStatus() {
		return status;
	}

	/**
	 * Overwrites only position, book name, chapter name, type and author; id, book id, chapter id
	 * and the rest keep their values. A key missing from the JSON still overwrites, because Gson
	 * leaves that field at 0 or null: {"a":12} sets position 12, type 0 and author and both names
	 * to null. Malformed JSON throws inside fromJson before any setter runs, so a failure only
	 * logs and changes nothing.
	 */
	public void parseJson(String json){

		try {

			BookMarkJson bookMarkJson = new Gson().fromJson(json, BookMarkJson.class);

			setPosition(bookMarkJson.getPosition());
			setBookName(bookMarkJson.getBookName());
			setChapterName(bookMarkJson.getChapterName());
			setBookMarkType(bookMarkJson.getBookMarkType());
			setAuthor(bookMarkJson.getAuthor());
		} catch (Exception e) {
			Log.e("reader", "书签偏移数据解析失败");
		}

	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public void setBookId(long bookId) {
		this.bookId = bookId;
	}


	public void setBookMarkName(String bookMarkName) {
		this.bookMarkName = bookMarkName;
	}


	public void setBookMarkType(int bookMarkType) {
		this.bookMarkType = bookMarkType;
	}


	public void setBookName(String bookName) {
		this.bookName = bookName;
	}


	public void setChapterId(long chapterId) {
		this.chapterId = chapterId;
	}


	public void setChapterName(String chapterName) {
		this.chapterName = chapterName;
	}


	public void setContentType(int bookType) {
		this.contentType = bookType;
	}


	public void setDate(long date) {
		this.date = date;
	}


	public void setId(long id) {
		this.id = id;
	}


	public void setLogoUrl(String logoUrl) {
		this.logoUrl = logoUrl;
	}


	public void setPosition(int position) {
		this.position = position;
	}


	public void setReserved(int reserved) {
		this.reserved = reserved;
	}


	public void setServerId(long serverId) {
		this.serverId = serverId;
	}


	public void setStatus(int status) {
		this.status = status;
	}


	public String toJson(){

		// Counterpart of parseJson: position 120 and type 2 with a null author give JSON like
		// {"a":120,"b":...,"c":...,"e":2}, since Gson skips null fields by default.
		BookMarkJson bookMarkJson = new BookMarkJson(getPosition(), getBookName(), getChapterName(), getAuthor(), getBookMarkType());
		Gson gson = new Gson();
		return gson.toJson(bookMarkJson);
	}

	@Override
	public int compareTo(@NonNull BookMark another) {
		// Within one chapter the position difference decides, e.g. position 10 against 30 gives
		// -20 so the earlier mark sorts first; otherwise the chapter id difference decides, e.g.
		// chapter 7 against 3 gives 4.
		if (getChapterId() == another.getChapterId()) {
			return getPosition() - another.getPosition();
		} else {
			return (int) (getChapterId() - another.getChapterId());
		}
	}

}
