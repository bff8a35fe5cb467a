/*
 * Models one note record on a book: private fields with plain accessors, a factory that fills a
 * new record from a reader Book, and methods that move part of the record to and from JSON through
 * BookMarkJson and Gson. Both parseJson and toJson cover only position, contentName, chapterName,
 * author and contentType. Ids, cover, times, description, value and the note text therefore do not
 * survive a round trip through that JSON.
 */
package com.norsavik.android.reader.model.bean;

import android.util.Log;

import com.norsavik.android.libreader.readerview.bean.Book;
import com.norsavik.android.libreader.readerview.bean.BookMarkJson;
import com.google.gson.Gson;

public class NoteBean {
	/**
	 * Record type codes; newBookRecord uses only RECORD_TYPE_BOOK, and no other code here refers
	 * to the rest.
	 */
	public static final int RECORD_TYPE_AUDIO = 9;
	public static final int RECORD_TYPE_BOOK = 1;
	public static final int RECORD_TYPE_FILE = 4;
	public static final int RECORD_TYPE_INNER = 7;
	public static final int RECORD_TYPE_NEWS = 2;
	public static final int RECORD_TYPE_URL = 8;
	public static final int RECORD_TYPE_VIDEO = 3;

	/**
	 * Builds a fresh record with id -1, chapterId and position 0, and modifyTime set to the
	 * current wall-clock milliseconds. chapterName, description, noteContent, noteSource and value
	 * stay null. A null bfBook throws NullPointerException at its first getter call.
	 */
	public static NoteBean newBookRecord(Book bfBook) {
		NoteBean book = new NoteBean();
		book.setId(-1);
		book.setContentName(bfBook.getBookName());
		book.setModifyTime(System.currentTimeMillis());
		book.setContentId(bfBook.getBookId());
		book.setContentType(RECORD_TYPE_BOOK);
		// bookType gets the same code as contentType, so both read 1 for a new book record.
		book.setBookType(RECORD_TYPE_BOOK);
		book.setChapterId(0);
		book.setAuthor(bfBook.getAuthorName());
		book.setPosition(0);
		book.setCover(bfBook.getCoverUrl());
		return book;
	}

	private String author;// : 作者
	private int bookType;// : 书籍类型
	private long chapterId;// : 章节id
	private String chapterName;// : 章节名称
	private long contentId;// : 图书id
	private String contentName;// : 图书名称
	private int contentType;// : 记录类型
	private String cover;// : 封面地址
	private String description;// : 描述
	private long id;// : id
	private long modifyTime;// : 加入时间
	private String noteContent;// : 笔记内容
	private String noteSource;// : 笔记源
	private int position;// : 位置
	private String value;

	public String getAuthor() {
		return author;
	}

	public int getBookType() {
		return bookType;
	}

	public long getChapterId() {
		return chapterId;
	}

	public String getChapterName() {
		return chapterName;
	}

	public long getContentId() {
		return contentId;
	}

	public String getContentName() {
		return contentName;
	}

	public int getContentType() {
		return contentType;
	}

	public String getCover() {
		return cover;
	}

	public String getDescription() {
		return description;
	}

	public long getId() {
		return id;
	}

	public long getModifyTime() {
		return modifyTime;
	}

	public String getNoteContent() {
		return noteContent;
	}

	public String getNoteSource() {
		return noteSource;
	}

	public int getPosition() {
		return position;
	}

	public String getValue() {
		return value;
	}

	/**
	 * 解析json数据
	 * 
	 * @param data
	 */
	public void parseJson(String data) {
		// Overwrites only the five fields that BookMarkJson carries and leaves all others as they
		// were. Any exception is logged and swallowed, so a setter that already ran keeps its new
		// value. For example, null data makes fromJson return null, the next line throws
		// NullPointerException, and the catch only logs it.
		try {
			BookMarkJson bookMarkJson = new Gson().fromJson(data,
					BookMarkJson.class);
			this.setPosition(bookMarkJson.getPosition());
			this.setContentName(bookMarkJson.getBookName());
			this.setChapterName(bookMarkJson.getChapterName());
			this.setContentType(bookMarkJson.getBookMarkType());
			this.setAuthor(bookMarkJson.getAuthor());

		} catch (Exception e) {
			Log.e("reader", "记录偏移数据解析失败");
		}
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public void setBookType(int bookType) {
		this.bookType = bookType;
	}

	public void setChapterId(long chapterId) {
		this.chapterId = chapterId;
	}

	public void setChapterName(String chapterName) {
		this.chapterName = chapterName;
	}

	public void setContentId(long contentId) {
		this.contentId = contentId;
	}

	public void setContentName(String contentName) {
		this.contentName = contentName;
	}

	public void setContentType(int contentType) {
		this.contentType = contentType;
	}

	public void setCover(String cover) {
		this.cover = cover;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setId(long id) {
		this.id = id;
	}

	public void setModifyTime(long modifyTime) {
		this.modifyTime = modifyTime;
	}

	public void setNoteContent(String noteContent) {
		this.noteContent = noteContent;
	}

	public void setNoteSource(String noteSource) {
		this.noteSource = noteSource;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public void setValue(String value) {
		this.value = value;
	}

	/**
	 * 转json字符串
	 * 
	 * @return
	 */
	public String toJson() {
		// Writes the same five fields that parseJson reads, passed in the order position, content
		// name, chapter name, author and type; each call builds a new Gson.
		BookMarkJson bookMark = new BookMarkJson(this.getPosition(),
				this.getContentName(), this.getChapterName(), this.getAuthor(),
				this.getContentType());
		return new Gson().toJson(bookMark);
	}

}
