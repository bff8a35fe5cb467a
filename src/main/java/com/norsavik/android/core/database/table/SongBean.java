package com.norsavik.android.core.database.table;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.Index;
import androidx.room.PrimaryKey;

@Entity(tableName = "SONG", indices = {@Index(value = {"cid"}, unique = true)})
public class SongBean {
    // An id of 0 on insert lets SQLite assign the next key; a nonzero id set through setId is
    // written as given.
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "_id")
    private int id;

    // Unique, so with the DAO's REPLACE insert, a second song with the same content id replaces
    // the stored row instead of adding one.
    @ColumnInfo(name = "cid")
    private long contentId;

    @ColumnInfo(name = "title")
    private String title;

    @ColumnInfo(name = "book_id")
    private long bookId;

    @ColumnInfo(name = "book_name")
    private String bookName;

    @ColumnInfo(name = "author_id")
    private long authorId;

    @ColumnInfo(name = "author_name")
    private String authorName;

    @ColumnInfo(name = "url")
    private String url;

    @ColumnInfo(name = "size")
    private int size;

    @ColumnInfo(name = "duration")
    private int duration;

    @ColumnInfo(name = "date")
    private long date;

    @ColumnInfo(name = "quality")
    private String quality;

    @ColumnInfo(name = "track_number")
    private int trackNumber;

    @ColumnInfo(name = "description")
    private String description;

    @ColumnInfo(name = "cover_url")
    private String coverUrl;

    // The value SongDao.findByStatus filters on.
    @ColumnInfo(name = "download")
    private int download;

    @ColumnInfo(name = "path")
    private String path;

    @ColumnInfo(name = "extra")
    private String extra;


    // Not stored, so it is false on every row Room loads.
    @Ignore
    private boolean status;

    public void setDownload(int download) {
        this.download = download;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public void setContentId(long contentId) {
        this.contentId = contentId;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setQuality(String quality) {
        this.quality = quality;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTrackNumber(int trackNumber) {
        this.trackNumber = trackNumber;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    // Lets Room write the stored key into rows it loads.
    public void setId(int id) {
        this.id = id;
    }

    public long getBookId() {
        return bookId;
    }

    public String getBookName() {
        return bookName;
    }

    public long getAuthorId() {
        return authorId;
    }

    public String getAuthorName() {
        return authorName;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public long getDate() {
        return date;
    }

    public String getDescription() {
        return description;
    }

    public int getDownload() {
        return download;
    }

    public int getDuration() {
        return duration;
    }

    public String getExtra() {
        return extra;
    }

    public long getContentId() {
        return contentId;
    }

    public String getPath() {
        return path;
    }

    public String getQuality() {
        return quality;
    }

    public int getSize() {
        return size;
    }

    public String getTitle() {
        return title;
    }

    public int getTrackNumber() {
        return trackNumber;
    }

    public String getUrl() {
        return url;
    }

    public int getId() {
        return id;
    }

    public boolean isStatus() {
        return status;
    }

    public void setBookId(long bookId) {
        this.bookId = bookId;
    }

    public void setBookName(String bookName) {
        this.bookName = bookName;
    }

    public void setAuthorId(long authorId) {
        this.authorId = authorId;
    }

    public void setAuthorName(String authorName) {
        this.authorName = authorName;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
