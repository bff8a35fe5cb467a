/*
 * Holds one book's catalogue and download details as a mutable bean that Android can pass between
 * components inside a Parcel. writeToParcel and the Parcel constructor handle the same fields in
 * the same order, and CREATOR is the hook the framework uses to rebuild instances from a Parcel.
 * Values arrive through the full constructor, the setters or a Parcel. bookId, category, logoUrl
 * and wordCounts are set only by setters or a Parcel.
 */
package com.norsavik.android.libarch.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class BookBean  implements Parcelable{

    /**
     * Sets every field except bookId, category, logoUrl and wordCounts, which stay at 0 or null.
     * The totalChapter argument is stored as chapterCount.
     */
    public BookBean(String bookName, String authorId, String author, long size, int totalChapter, long date, String drm, String recommend, String introduction, String cover, String finished, int downloadStatus, String path) {
        this.bookName = bookName;
        this.authorId = authorId;
        this.author = author;
        this.size = size;
        this.chapterCount = totalChapter;
        this.date = date;
        this.drm = drm;
        this.recommend = recommend;
        this.introduction = introduction;
        this.cover = cover;
        this.finished = finished;
        this.downloadStatus = downloadStatus;
        this.path = path;
    }
    private int downloadStatus;//下载状态
    private long size;//书大小
    private String path;//路径
    private long date;//下载时间
    private String drm;//是否加密
    private long bookId;//书id

    private String recommend;//推荐
    private String category;//分类
    private String introduction;//简介
    private int chapterCount;//总章节
    private String bookName;//书名
    private String authorId;//作者id
    private String author;//作者
    private String cover;//封面图片url
    private String logoUrl;
    /**
     * Held as text rather than a number, so it travels through the Parcel with writeString like
     * the other strings.
     */
    private String wordCounts;
    private String finished;//是否完结

    /**
     * Leaves every field at its Java default: null for strings and zero for numbers.
     */
    public BookBean() {
    }

    public String getAuthor() {
        return author;
    }

    public String getAuthorId() {
        return authorId;
    }

    public long getBookId() {
        return bookId;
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

    public String getCover() {
        return cover;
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

    public String getIntroduction() {
        return introduction;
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

    public void setAuthor(String author) {
        this.author = author;
    }

    public void setAuthorId(String authorId) {
        this.authorId = authorId;
    }

    public void setBookId(long bookId) {
        this.bookId = bookId;
    }

    public void setBookName(String bookName) {
        this.bookName = bookName;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setChapterCount(int chapterCount) {
        this.chapterCount = chapterCount;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public void setDate(long date) {
        this.date = date;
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

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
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



    @Override
    public int describeContents() {
        // Returns 0 because none of the written fields is a file descriptor that would need
        // special marshalling.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here is the Parcel layout. The Parcel constructor must read the same
        // types in the same sequence. Adding, removing or reordering a field therefore means
        // changing both methods together; otherwise later values are read from the wrong positions
        // and come back as the wrong field.
        dest.writeLong(this.bookId);
        dest.writeString(this.bookName);
        dest.writeString(this.author);
        dest.writeString(this.authorId);
        dest.writeString(this.cover);
        dest.writeString(this.logoUrl);
        dest.writeString(this.wordCounts);
        dest.writeInt(this.chapterCount);
        dest.writeString(this.category);
        dest.writeString(this.recommend);
        dest.writeString(this.introduction);
        dest.writeString(this.finished);
        dest.writeInt(this.downloadStatus);
        dest.writeLong(this.size);
        dest.writeLong(this.date);
        dest.writeString(this.drm);
        dest.writeString(this.path);
    }

    /**
     * Reads fields back in exactly the order writeToParcel wrote them. writeString and readString
     * carry null as null, so null fields survive the round trip unchanged.
     */
    protected BookBean(Parcel in) {
        this.bookId = in.readLong();
        this.bookName = in.readString();
        this.author = in.readString();
        this.authorId = in.readString();
        this.cover = in.readString();
        this.logoUrl = in.readString();
        this.wordCounts = in.readString();
        this.chapterCount = in.readInt();
        this.category = in.readString();
        this.recommend = in.readString();
        this.introduction = in.readString();
        this.finished = in.readString();
        this.downloadStatus = in.readInt();
        this.size = in.readLong();
        this.date = in.readLong();
        this.drm = in.readString();
        this.path = in.readString();
    }

    /**
     * Android finds this field by the name CREATOR when it unparcels the type, so it must stay
     * public, static and final under that name.
     */
    public static final Parcelable.Creator<BookBean> CREATOR = new Parcelable.Creator<BookBean>() {
        @Override
        public BookBean createFromParcel(Parcel source) {
            return new BookBean(source);
        }

        @Override
        public BookBean[] newArray(int size) {
            // Only allocates an array of the requested length filled with nulls; the framework
            // fills the slots.
            return new BookBean[size];
        }
    };
}
