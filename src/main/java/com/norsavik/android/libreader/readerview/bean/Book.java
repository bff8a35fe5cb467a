/*
 * Data holder for one book's catalogue, download and shelf details, passed between Android
 * components as a Parcelable. writeToParcel and the Parcel constructor write and read the same
 * fields in the same order, and CREATOR rebuilds instances from that stream. The addedToShelf flag
 * is not part of the stream, so an unparcelled book reports false until setAddedToShelf is called.
 */
package com.norsavik.android.libreader.readerview.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class Book implements Parcelable {

    /**
     * Values for downloadStatus; that field is an int, so these byte constants widen when stored
     * or compared.
     */
    public final static byte STATUS_NONE = 0;
    public final static byte STATUS_DOWNLOADING = 1;
    public final static byte STATUS_DOWNLOADED = 2;

    /**
     * Required by the Parcelable contract: createFromParcel delegates to the Parcel constructor,
     * and newArray allocates an array of null slots of the given size.
     */
    public static final Parcelable.Creator<Book> CREATOR = new Parcelable.Creator<Book>() {
        public Book createFromParcel(Parcel source) {
            return new Book(source);
        }

        public Book[] newArray(int size) {
            return new Book[size];
        }
    };
    private long bookId; // 本地ID
    private long serverId; // 服务器上的ID
    private String bookName; // 名称
    private String authorName; // 作者
    private String authorId; // 作者
    private String coverUrl; // 封面
    private String logoUrl; // logo
    private String wordCounts; // 字数
    private int chapterCount;
    private String category; // 分类
    private String recommend; // 推荐
    private String description; // 简介
    private String finished; // 完结
    private int downloadStatus; // 下载状态
    private long size; // 大小
    private long date; // 更新日期
    private String drm; // 是否加密

    private String path; // 路径

    /**
     * Set only through setAddedToShelf and left out of parcelling.
     */
    private boolean addedToShelf;

    /**
     * serverId, logoUrl, wordCounts, category and addedToShelf keep their defaults of 0, null or
     * false until their setters run.
     */
    public Book(long bookId, String bookName, String authorId, String authorName, long size,
                int chapterCount, long date, String drm, String recommend, String description, String coverUrl,
                String finished, int downloadStatus, String path) {
        this.bookId = bookId;//book_id
        this.bookName = bookName;
        this.authorId = authorId;
        this.authorName = authorName;
        this.size = size;
        this.chapterCount = chapterCount;
        this.date = date;
        this.drm = drm;
        this.recommend = recommend;
        this.description = description;
        this.coverUrl = coverUrl;
        this.finished = finished;
        this.downloadStatus = downloadStatus;
        this.path = path;
    }

    public void setDownloadStatus(int downloadStatus) {
        this.downloadStatus = downloadStatus;
    }

    public void setDrm(String drm) {
        this.drm = drm;
    }

    public void setFinished(String finished) {
        this.finished = finished;
    }

    public void setAddedToShelf(boolean hasAddShelf) {
        this.addedToShelf = hasAddShelf;
    }

    public void setBookId(long bookId) {
        this.bookId = bookId;
    }

    public void setDescription(String introduction) {
        this.description = introduction;
    }

    public void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setRecommend(String recommend) {
        this.recommend = recommend;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setWordCounts(String wordCounts) {
        this.wordCounts = wordCounts;
    }

    public String getAuthorName() {
        return authorName;
    }

    public String getAuthorId() {
        return authorId;
    }

    public String getBookName() {
        return bookName;
    }

    public String getCategory() {
        return category;
    }

    public int getChapterCount() {
        return chapterCount;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public long getDate() {
        return date;
    }

    public int getDownloadStatus() {
        return downloadStatus;
    }

    public String getDrm() {
        return drm;
    }

    public String getFinished() {
        return finished;
    }

    public long getBookId() {
        return bookId;
    }

    public String getDescription() {
        return description;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public String getPath() {
        return path;
    }

    public String getRecommend() {
        return recommend;
    }

    public long getSize() {
        return size;
    }

    public String getWordCounts() {
        return wordCounts;
    }

    public boolean isAddedToShelf() {
        return addedToShelf;
    }

    public void setAuthorName(String author) {
        this.authorName = author;
    }

    public void setAuthorId(String authorId) {
        this.authorId = authorId;
    }

    /**
     * Stores into serverId and leaves bookId unchanged; apart from this setter, serverId is only
     * written to and read from a Parcel.
     */
    public void setServerId(long bookId) {
        this.serverId = bookId;
    }

    public void setBookName(String bookName) {
        this.bookName = bookName;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    /**
     * No file descriptors are written, so the contents flag is 0.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the stream format: moving, adding or removing a write without the same
        // change in Book(Parcel) shifts every later field, so a String could be read where a long
        // was written.
        dest.writeLong(this.bookId);
        dest.writeLong(this.serverId);
        dest.writeString(this.bookName);
        dest.writeString(this.authorName);
        dest.writeString(this.authorId);
        dest.writeString(this.coverUrl);
        dest.writeString(this.logoUrl);
        dest.writeString(this.wordCounts);
        dest.writeInt(this.chapterCount);
        dest.writeString(this.category);
        dest.writeString(this.recommend);
        dest.writeString(this.description);
        dest.writeString(this.finished);
        dest.writeInt(this.downloadStatus);
        dest.writeLong(this.size);
        dest.writeLong(this.date);
        dest.writeString(this.drm);
        dest.writeString(this.path);
    }

    public void setChapterCount(int chapterCount) {
        this.chapterCount = chapterCount;
    }

    public void setCoverUrl(String cover) {
        this.coverUrl = cover;
    }

    public void setDate(long date) {
        this.date = date;
    }

    /**
     * Leaves every field at its Java default, for callers that fill the book through setters.
     */
    public Book() {
    }

    protected Book(Parcel in) {
        // Reads in exactly the order writeToParcel writes; addedToShelf is not read and stays
        // false.
        this.bookId = in.readLong();
        this.serverId = in.readLong();
        this.bookName = in.readString();
        this.authorName = in.readString();
        this.authorId = in.readString();
        this.coverUrl = in.readString();
        this.logoUrl = in.readString();
        this.wordCounts = in.readString();
        this.chapterCount = in.readInt();
        this.category = in.readString();
        this.recommend = in.readString();
        this.description = in.readString();
        this.finished = in.readString();
        this.downloadStatus = in.readInt();
        this.size = in.readLong();
        this.date = in.readLong();
        this.drm = in.readString();
        this.path = in.readString();
    }
}
