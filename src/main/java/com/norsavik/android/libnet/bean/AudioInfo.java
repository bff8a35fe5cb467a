/*
 * Carries a book's catalogue and pricing details: names and ids for author, announcer, classes and
 * series, counters such as chapters, hits and comments, prices held as doubles next to read-point
 * costs held as ints, and time values kept as plain strings. Each field has one getter and one
 * setter that read or write it directly with no validation. toString builds a one-line summary of
 * the fields. Unlike AudioContentBean, this class does not implement Serializable.
 */
package com.norsavik.android.libnet.bean;

public class AudioInfo {

    /**
     * Author and announcer ids are strings, while the class, series and sub-class ids are ints, so
     * the two kinds cannot be compared without conversion.
     */
    private String announcerID;
    private String announcerName;
    /**
     * audience, collection, comments, hits and stars are plain int counters with no bounds, so
     * negative values are stored as given.
     */
    private int audience;
    private String authorID;
    private String authorName;
    /**
     * bookId is a boxed Long, so unlike the primitive ids here it defaults to null; unboxing
     * getBookId() into a long while it is unset throws NullPointerException.
     */
    private Long bookId;
    private String bookName;
    private int bookTotalDuration;
    private String brief;
    /**
     * cPID keeps its lowercase leading c, and its accessors getcPID and setcPID follow that
     * spelling, so renaming the field means renaming both.
     */
    private int cPID;
    /**
     * chapterPrice, classOrderPrice, price and rebatePrice are doubles, so sums of them can carry
     * binary rounding error (0.1 + 0.2 gives 0.30000000000000004); the read-point fields are ints.
     */
    private double chapterPrice;
    private int chapterReadPoints;
    private int chargeType;
    /**
     * classID, newClassID and subClassID are independent ints, each next to its own name string;
     * nothing in this class links an id to its name.
     */
    private int classID;
    private String className;
    private String classOrderMsg;
    private double classOrderPrice;
    private int classPointsPrice;
    private int collection;
    private int comments;
    private String cover;
    /**
     * endTime, startTime and lastUpdateTime are stored as strings exactly as set; nothing here
     * parses or compares them, so any ordering check has to happen in callers.
     */
    private String endTime;
    private int freeChapterNumber;
    /**
     * The field is named isFree, but its accessors are isFree() and setFree(boolean), so a
     * bean-property reader sees a property called free, not isFree.
     */
    private boolean isFree;
    private String lastUpdateTime;
    private int newClassID;
    private String newClassName;
    private String orderMsg;
    private int pointScore;
    private int preferentialtype;
    private double price;
    private int readPoints;
    private double rebatePrice;
    private int rebateReadPoints;
    private int seriesID;
    private int stars;
    private String startTime;
    /**
     * status is an int and statusDescribe a separate string; setting one does not change the
     * other, so callers must keep the two consistent.
     */
    private int status;
    private String statusDescribe;
    private int subClassID;
    private String subClassName;
    /**
     * chapterCount and hits are set to 0 explicitly, which is the same default every other int
     * field here already gets.
     */
    private int chapterCount = 0;
    private int hits = 0;

    public String getAnnouncerID() {
        return announcerID;
    }

    public String getAnnouncerName() {
        return announcerName;
    }

    public int getAudience() {
        return audience;
    }

    public String getAuthorID() {
        return authorID;
    }

    public String getAuthorName() {
        return authorName;
    }

    /**
     * Returns the boxed value as stored, possibly null; compare it with equals rather than ==,
     * because two equal Long values above 127 need not be the same object.
     */
    public Long getBookId() {
        return bookId;
    }

    public String getBookName() {
        return bookName;
    }

    public int getBookTotalDuration() {
        return bookTotalDuration;
    }

    public String getBrief() {
        return brief;
    }

    public int getChapterCount() {
        return chapterCount;
    }

    public double getChapterPrice() {
        return chapterPrice;
    }

    public int getChapterReadPoints() {
        return chapterReadPoints;
    }

    public int getChargeType() {
        return chargeType;
    }

    public int getClassID() {
        return classID;
    }

    public String getClassName() {
        return className;
    }

    public String getClassOrderMsg() {
        return classOrderMsg;
    }

    public double getClassOrderPrice() {
        return classOrderPrice;
    }

    public int getClassPointsPrice() {
        return classPointsPrice;
    }

    public int getCollection() {
        return collection;
    }

    public int getComments() {
        return comments;
    }

    public String getCover() {
        return cover;
    }

    public String getEndTime() {
        return endTime;
    }

    public int getFreeChapterNumber() {
        return freeChapterNumber;
    }

    public int getHits() {
        return hits;
    }

    public String getLastUpdateTime() {
        return lastUpdateTime;
    }

    public int getNewClassID() {
        return newClassID;
    }

    public String getNewClassName() {
        return newClassName;
    }

    public String getOrderMsg() {
        return orderMsg;
    }

    public int getPointScore() {
        return pointScore;
    }

    public int getPreferentialtype() {
        return preferentialtype;
    }

    public double getPrice() {
        return price;
    }

    public int getReadPoints() {
        return readPoints;
    }

    public double getRebatePrice() {
        return rebatePrice;
    }

    public int getRebateReadPoints() {
        return rebateReadPoints;
    }

    public int getSeriesID() {
        return seriesID;
    }

    public int getStars() {
        return stars;
    }

    public String getStartTime() {
        return startTime;
    }

    public int getStatus() {
        return status;
    }

    public String getStatusDescribe() {
        return statusDescribe;
    }

    public int getSubClassID() {
        return subClassID;
    }

    public String getSubClassName() {
        return subClassName;
    }

    public int getcPID() {
        return cPID;
    }

    public boolean isFree() {
        return isFree;
    }

    public void setAnnouncerID(String announcerID) {
        this.announcerID = announcerID;
    }

    public void setAnnouncerName(String announcerName) {
        this.announcerName = announcerName;
    }

    public void setAudience(int audience) {
        this.audience = audience;
    }

    public void setAuthorID(String authorID) {
        this.authorID = authorID;
    }

    public void setAuthorName(String authorName) {
        this.authorName = authorName;
    }

    /**
     * Accepts null, which puts bookId back into its unset state.
     */
    public void setBookId(Long bookId) {
        this.bookId = bookId;
    }

    public void setBookName(String bookName) {
        this.bookName = bookName;
    }

    public void setBookTotalDuration(int bookTotalDuration) {
        this.bookTotalDuration = bookTotalDuration;
    }

    public void setBrief(String brief) {
        this.brief = brief;
    }

    public void setChapterCount(int chapterCount) {
        this.chapterCount = chapterCount;
    }

    public void setChapterPrice(double chapterPrice) {
        this.chapterPrice = chapterPrice;
    }

    public void setChapterReadPoints(int chapterReadPoints) {
        this.chapterReadPoints = chapterReadPoints;
    }

    public void setChargeType(int chargeType) {
        this.chargeType = chargeType;
    }

    public void setClassID(int classID) {
        this.classID = classID;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public void setClassOrderMsg(String classOrderMsg) {
        this.classOrderMsg = classOrderMsg;
    }

    public void setClassOrderPrice(double classOrderPrice) {
        this.classOrderPrice = classOrderPrice;
    }

    public void setClassPointsPrice(int classPointsPrice) {
        this.classPointsPrice = classPointsPrice;
    }

    public void setCollection(int collection) {
        this.collection = collection;
    }

    public void setComments(int comments) {
        this.comments = comments;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setFree(boolean isFree) {
        this.isFree = isFree;
    }

    public void setFreeChapterNumber(int freeChapterNumber) {
        this.freeChapterNumber = freeChapterNumber;
    }

    public void setHits(int hits) {
        this.hits = hits;
    }

    public void setLastUpdateTime(String lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }

    public void setNewClassID(int newClassID) {
        this.newClassID = newClassID;
    }

    public void setNewClassName(String newClassName) {
        this.newClassName = newClassName;
    }

    public void setOrderMsg(String orderMsg) {
        this.orderMsg = orderMsg;
    }

    public void setPointScore(int pointScore) {
        this.pointScore = pointScore;
    }

    public void setPreferentialtype(int preferentialtype) {
        this.preferentialtype = preferentialtype;
    }

    /**
     * Stores the value unrounded, so a price such as 9.995 is kept as given and toString prints it
     * as 9.995.
     */
    public void setPrice(double price) {
        this.price = price;
    }

    public void setReadPoints(int readPoints) {
        this.readPoints = readPoints;
    }

    public void setRebatePrice(double rebatePrice) {
        this.rebatePrice = rebatePrice;
    }

    public void setRebateReadPoints(int rebateReadPoints) {
        this.rebateReadPoints = rebateReadPoints;
    }

    public void setSeriesID(int seriesID) {
        this.seriesID = seriesID;
    }

    public void setStars(int stars) {
        this.stars = stars;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setStatusDescribe(String statusDescribe) {
        this.statusDescribe = statusDescribe;
    }

    public void setSubClassID(int subClassID) {
        this.subClassID = subClassID;
    }

    public void setSubClassName(String subClassName) {
        this.subClassName = subClassName;
    }

    public void setcPID(int cPID) {
        this.cPID = cPID;
    }

    /**
     * Lists every field except bookId and pointScore, in an order that differs from the
     * declarations. Null strings print as the text null and doubles always show a decimal point,
     * so price 12 appears as price=12.0 and an unset bookName as bookName=null.
     */
    @Override
    public String toString() {
        // The string is rebuilt by concatenation on every call, so the output always reflects the
        // current field values.
        return "AudioInfo [bookName=" + bookName + ", seriesID=" + seriesID + ", subClassID=" + subClassID
                + ", subClassName=" + subClassName + ", authorID=" + authorID + ", authorName=" + authorName
                + ", announcerID=" + announcerID + ", announcerName=" + announcerName + ", cover=" + cover + ", brief="
                + brief + ", statusDescribe=" + statusDescribe + ", lastUpdateTime=" + lastUpdateTime
                + ", chapterCount=" + chapterCount + ", stars=" + stars + ", hits=" + hits + ", audience=" + audience
                + ", collection=" + collection + ", comments=" + comments + ", isFree=" + isFree
                + ", freeChapterNumber=" + freeChapterNumber + ", bookTotalDuration=" + bookTotalDuration + ", price="
                + price + ", readPoints=" + readPoints + ", chapterPrice=" + chapterPrice + ", chapterReadPoints="
                + chapterReadPoints + ", orderMsg=" + orderMsg + ", classID=" + classID + ", className=" + className
                + ", classOrderPrice=" + classOrderPrice + ", classPointsPrice=" + classPointsPrice + ", classOrderMsg="
                + classOrderMsg + ", chargeType=" + chargeType + ", preferentialtype=" + preferentialtype
                + ", rebatePrice=" + rebatePrice + ", rebateReadPoints=" + rebateReadPoints + ", startTime=" + startTime
                + ", endTime=" + endTime + ", newClassID=" + newClassID + ", newClassName=" + newClassName + ", cPID="
                + cPID + ", status=" + status + "]";
    }
}
