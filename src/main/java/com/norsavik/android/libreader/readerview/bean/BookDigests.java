/*
 * Record of a selection in a book chapter, with its selection range, colours, note and source
 * details, used as a sortable, Parcelable value. Instances order by chapter id and then by start
 * position. They are equal and hash on a shared set of thirteen fields. A subset of their fields
 * converts to and from JSON through the private BookDigestsJson class with Gson. Parcel writing
 * and reading mirror each other field by field, including the optional tipArea rectangle.
 */
package com.norsavik.android.libreader.readerview.bean;

import android.graphics.Rect;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.google.gson.Gson;

import java.util.Objects;

public class BookDigests implements Comparable<BookDigests>, Parcelable {

    /**
     * Rebuilds instances through the Parcel constructor, as the Parcelable contract requires.
     */
    public static final Creator<BookDigests> CREATOR = new Creator<BookDigests>() {
        public BookDigests createFromParcel(Parcel source) {
            return new BookDigests(source);
        }

        public BookDigests[] newArray(int size) {
            return new BookDigests[size];
        }
    };
    private long id;
    private long serverId;//服务器上的id
    private long contentId;                 //书籍的bookID
    private long chaptersId;                //章节id
    private String contentName;             //书名
    private String chaptersName;            //章节名
    private String content;                 //内容
    private int position;                   //选择区域起始位置
    private int count;                      //选择区域长度
    private String message;
    private int bgColor;
    private long date;
    private int textColor;
    private int fromType;
    private String author;                  //作者
    private String url;
    /**
     * Travels through the Parcel but is ignored by equals, hashCode and copyFrom.
     */
    private long modifyTime;
    private Rect tipArea; // 记录选项框展示的区域
    /**
     * Sets the three ids, position, count and fromType to -1 and the text fields to empty strings,
     * while serverId, date, modifyTime and tipArea keep 0 or null. The int-argument constructor
     * leaves contentName, chaptersName and content null instead, which equals and hashCode handle.
     */
    public BookDigests() {
        this.id = -1;
        this.position = -1;
        this.count = -1;
        this.message = "";
        this.bgColor = 0;
        this.contentId = -1;
        this.chaptersId = -1;
        this.textColor = 0;
        this.contentName = "";
        this.chaptersName = "";
        this.content = "";
        this.fromType = -1;
        this.author = "";
        this.url = "";
    }

    public void setChaptersId(long mChaptersId) {
        this.chaptersId = mChaptersId;
    }

    public void setChaptersName(String mChaptersName) {
        this.chaptersName = mChaptersName;
    }

    public void setContent(String mContent) {
        this.content = mContent;
    }

    public void setCount(int mCount) {
        this.count = mCount;
    }

    public void setDate(long mDate) {
        this.date = mDate;
    }

    public void setFromType(int mFromType) {
        this.fromType = mFromType;
    }

    public void setId(long mId) {
        this.id = mId;
    }

    public void setModifyTime(long modifyTime) {
        this.modifyTime = modifyTime;
    }

    public void setMessage(String msg) {
        this.message = msg;
    }

    public void setPosition(int mPosition) {
        this.position = mPosition;
    }

    public void setServerId(long serverId) {
        this.serverId = serverId;
    }

    public void setTextColor(int mColor) {
        this.textColor = mColor;
    }

    public void setTipArea(Rect tipArea) {
        this.tipArea = tipArea;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * 将位置信息转为Json字符串
     */
    public String toJson2() {
        // Only seven fields reach the JSON: position, count, both colours, contentName under the
        // key bookName, chaptersName under chapterName, and author. Ids, content, message and
        // dates are left out, so parseJson restores only those seven.
        BookDigestsJson digestInfo = new BookDigestsJson(getPosition(), getCount(), getBgColor(),
                getTextColor(), getContentName(), getChaptersName(), getAuthor());

        Gson gson = new Gson();
        return gson.toJson(digestInfo);
    }

    @Override
    public int compareTo(@NonNull BookDigests digest) {
        // Chapter id decides first, then start position within the chapter: chapter 3 against
        // chapter 5 gives -2, and positions 40 and 12 in one chapter give 28, so this one sorts
        // after.
        if (getChaptersId() == digest.getChaptersId()) {
            return getPosition() - digest.getPosition();
        }
        return  (int) (getChaptersId() - digest.getChaptersId());
    }

    @Override
    public int describeContents() {
        return 0;
    }


    public String getAuthor() {
        return this.author;
    }

    public int getBgColor() {
        return this.bgColor;
    }

    public long getContentId() {
        return this.contentId;
    }

    public String getContentName() {
        return this.contentName;
    }

    /**
     * Compares thirteen fields: the three ids, chapter and content names, content, message,
     * position, count, both colours, date and fromType. serverId, author, url, modifyTime and
     * tipArea do not take part, so two digests differing only there are equal.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // Using getClass rather than instanceof keeps a subclass instance from ever equalling a
        // plain BookDigests.
        if (getClass() != obj.getClass())
            return false;
        BookDigests other = (BookDigests) obj;
        if (this.bgColor != other.bgColor)
            return false;
        if (this.chaptersId != other.chaptersId)
            return false;
        if (this.chaptersName == null) {
            if (other.chaptersName != null)
                return false;
        } else if (!this.chaptersName.equals(other.chaptersName))
            return false;
        if (this.content == null) {
            if (other.content != null)
                return false;
        } else if (!this.content.equals(other.content))
            return false;
        if (this.contentId != other.contentId)
            return false;
        if (this.contentName == null) {
            if (other.contentName != null)
                return false;
        } else if (!this.contentName.equals(other.contentName))
            return false;
        if (this.count != other.count)
            return false;
        if (this.date != other.date)
            return false;
        if (this.id != other.id)
            return false;
        if (this.message == null) {
            if (other.message != null)
                return false;
        } else if (!this.message.equals(other.message))
            return false;
        if (this.position != other.position)
            return false;
        if (this.textColor != other.textColor)
            return false;
        if (this.fromType != other.fromType)
            return false;
        return true;
    }

    @Override
    public int hashCode() {
        // Uses exactly the fields equals compares, so equal digests hash alike.
        return Objects.hash(bgColor, chaptersId, chaptersName, content, contentId, contentName,
                count, date, id, message, position, textColor, fromType);
    }

    public long getChaptersId() {
        return this.chaptersId;
    }

    public String getChaptersName() {
        return this.chaptersName;
    }

    public String getContent() {
        return this.content;
    }

    public int getCount() {
        return this.count;
    }

    public long getDate() {
        return this.date;
    }

    public int getFromType() {
        return this.fromType;
    }

    public long getId() {
        return this.id;
    }

    /**
     * Boxes the primitive modifyTime into a Long, which is never null here.
     */
    public Long getModifyTime() {
        return modifyTime;
    }

    public String getMessage() {
        return this.message;
    }

    public int getPosition() {
        return this.position;
    }

    public long getServerId() {
        return serverId;
    }

    public int getTextColor() {
        return this.textColor;
    }

    public Rect getTipArea() {
        return tipArea;
    }

    public String getUrl() {
        return this.url;
    }

    /**
     * True when either the start or the length differs: stored 10 and 5 against 10 and 6 gives
     * true.
     */
    public boolean isPositionChanged(int newPosition, int newCount) {
        return this.position != newPosition || this.count != newCount;
    }


    /**
     * 从Json中读取位置信息
     */
    public void parseJson(String jsonStr) {
        // Overwrites the seven fields toJson2 writes and leaves the rest as they were. Gson
        // returns null for a null or empty string, and the getters below would then throw
        // NullPointerException. A missing int key leaves that value 0 and a missing string key
        // leaves it null.
        Gson gson = new Gson();
        BookDigestsJson digestInfo = gson.fromJson(jsonStr, BookDigestsJson.class);
        setPosition(digestInfo.getPosition());
        setCount(digestInfo.getCount());
        setBgColor(digestInfo.getBgColor());
        setTextColor(digestInfo.getTextColor());
        setContentName(digestInfo.getBookName());
        setChaptersName(digestInfo.getChapterName());
        setAuthor(digestInfo.getAuthor());
    }

    /**
     * Copies every field except serverId, modifyTime and tipArea, so this object keeps its own
     * values for those three; strings are shared by reference. A null source leaves this object
     * untouched.
     */
    public void copyFrom(BookDigests bookDigests) {
        if (bookDigests != null) {
            id = bookDigests.id;
            contentId = bookDigests.contentId;
            chaptersId = bookDigests.chaptersId;
            contentName = bookDigests.contentName;
            chaptersName = bookDigests.chaptersName;
            content = bookDigests.content;
            position = bookDigests.position;
            count = bookDigests.count;
            message = bookDigests.message;
            bgColor = bookDigests.bgColor;
            date = bookDigests.date;
            textColor = bookDigests.textColor;
            fromType = bookDigests.fromType;
            author = bookDigests.author;
            url = bookDigests.url;
        }
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order must match BookDigests(Parcel) exactly. tipArea goes last through writeParcelable,
        // which also records a null rectangle so it reads back as null.
        dest.writeLong(this.id);
        dest.writeLong(this.serverId);
        dest.writeLong(this.contentId);
        dest.writeLong(this.chaptersId);
        dest.writeString(this.contentName);
        dest.writeString(this.chaptersName);
        dest.writeString(this.content);
        dest.writeInt(this.position);
        dest.writeInt(this.count);
        dest.writeString(this.message);
        dest.writeInt(this.bgColor);
        dest.writeLong(this.date);
        dest.writeInt(this.textColor);
        dest.writeInt(this.fromType);
        dest.writeString(this.author);
        dest.writeString(this.url);
        dest.writeLong(this.modifyTime);
        dest.writeParcelable(this.tipArea, flags);
    }

    public void setBgColor(int mColor) {
        this.bgColor = mColor;
    }

    public void setContentId(long mContentId) {
        this.contentId = mContentId;
    }

    public void setContentName(String mContentName) {
        this.contentName = mContentName;
    }

    /**
     * JSON shape for toJson2 and parseJson. Gson takes the keys from these field names, so
     * renaming bookName or chapterName changes the keys and stops older strings from mapping onto
     * them.
     */
    private class BookDigestsJson {
        private int position;
        private int count;
        private int bgColor;
        private int textColor;
        private String bookName;
        private String chapterName;
        private String author;

        public BookDigestsJson() {
        }

        public BookDigestsJson(int position, int count, int bgColor, int textColor, String bookName, String chapterName, String author) {
            super();
            this.position = position;
            this.count = count;
            this.bgColor = bgColor;
            this.textColor = textColor;
            this.bookName = bookName;
            this.chapterName = chapterName;
            this.author = author;
        }

        public String getAuthor() {
            return author;
        }

        public int getBgColor() {
            return bgColor;
        }

        public String getBookName() {
            return bookName;
        }

        public String getChapterName() {
            return chapterName;
        }

        public int getCount() {
            return count;
        }

        public int getPosition() {
            return position;
        }

        public int getTextColor() {
            return textColor;
        }

        public void setAuthor(String author) {
            this.author = author;
        }

        public void setBgColor(int bgColor) {
            this.bgColor = bgColor;
        }

        public void setBookName(String bookName) {
            this.bookName = bookName;
        }

        public void setChapterName(String chapterName) {
            this.chapterName = chapterName;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public void setPosition(int position) {
            this.position = position;
        }

        public void setTextColor(int textColor) {
            this.textColor = textColor;
        }

    }

    /**
     * The int id and chaptersId widen into the long fields, and bookId lands in contentId;
     * contentName, chaptersName, content, date and textColor stay null or 0.
     */
    public BookDigests(int id, int position, int count, String msg, int color, int chaptersId, long bookId, int fromType, String author, String url) {
        this.id = id;
        this.position = position;
        this.count = count;
        this.message = msg;
        this.bgColor = color;
        this.contentId = bookId;
        this.chaptersId = chaptersId;
        this.fromType = fromType;
        this.author = author;
        this.url = url;
    }

    /**
     * Reads in the order writeToParcel writes; tipArea needs Rect's class loader to be rebuilt.
     */
    protected BookDigests(Parcel in) {
        this.id = in.readLong();
        this.serverId = in.readLong();//服务器上的id
        this.contentId = in.readLong();
        this.chaptersId = in.readLong();
        this.contentName = in.readString();
        this.chaptersName = in.readString();
        this.content = in.readString();
        this.position = in.readInt();
        this.count = in.readInt();
        this.message = in.readString();
        this.bgColor = in.readInt();
        this.date = in.readLong();
        this.textColor = in.readInt();
        this.fromType = in.readInt();
        this.author = in.readString();
        this.url = in.readString();
        this.modifyTime = in.readLong();
        this.tipArea = in.readParcelable(Rect.class.getClassLoader());
    }
}
