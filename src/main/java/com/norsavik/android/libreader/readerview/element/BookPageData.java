/*
 * Holds one page of a chapter: book and chapter details, the half-open character range [startPos,
 * endPos) it covers in the chapter text, the lines and images laid out on it, and the digests and
 * bookmarks that fall on it. Pagination fills it through setters and then calls loadDigests and
 * loadBookMarks, which filter full chapter lists by the page range. Until those calls, both lists
 * are null and the update and remove methods change nothing. createBookMark takes its name from
 * the full chapter text set through setContent.
 */
package com.norsavik.android.libreader.readerview.element;

import android.text.TextUtils;

import com.norsavik.android.libreader.readerview.bean.BookDigests;
import com.norsavik.android.libreader.readerview.bean.BookMark;

import java.util.ArrayList;
import java.util.List;

public class BookPageData implements BookData {

    private String bookName;
    private String chapterName;
    private String author;
    private String logoUrl;
    // page
    private boolean chapterFirstPage = false;
    private int startPos;
    private int endPos;
    // chapter
    private int chapterIndex;
    private int chapterId;
    private BookChapterData chapterData;
    private List<BookDigests> digests;
    private List<BookMark> bookMarks;
    private long bookId;
    private int pageIndex;
    /**
     * The whole chapter's text, not just this page's part; startPos indexes into it.
     */
    private String content;
    private int pageNums;
    /**
     * Starts as an empty list so addData works without setDataList; setDataList swaps in the
     * caller's list.
     */
    private List<BookData> dataList = new ArrayList<>();


    public void setBookName(String bookName) {
        this.bookName = bookName;
    }

    public void setChapterFirstPage(boolean chapterFirstPage) {
        this.chapterFirstPage = chapterFirstPage;
    }

    public void setChapterId(int chapterId) {
        this.chapterId = chapterId;
    }

    public void setChapterIndex(int chapterIndex) {
        this.chapterIndex = chapterIndex;
    }

    public void setChapterName(String chapterName) {
        this.chapterName = chapterName;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setDataList(List<BookData> dataList) {
        this.dataList = dataList;
    }

    public void setEndPos(int endPos) {
        this.endPos = endPos;
    }

    public void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public void setPageNums(int pageNums) {
        this.pageNums = pageNums;
    }

    public void setStartPos(int startPos) {
        this.startPos = startPos;
    }

    public boolean updateDigest(BookDigests digest) {
        // Matches on id and copies message and background color into the page's own entry. Returns
        // false if digests were never loaded or nothing matches.
        if (digests == null) {
            return false;
        }
        for (BookDigests digest1 : digests) {
            if (digest1.getId() == digest.getId()) {
                digest1.setMessage(digest.getMessage());
                digest1.setBgColor(digest.getBgColor());
                return true;
            }
        }
        return false;
    }

    public void addData(BookData data) {
        dataList.add(data);
    }

    public boolean removeDigest(BookDigests bookDigests) {
        if (digests == null) {
            return false;
        }
        // Removal happens only right before returning, so the for-each loop never continues over a
        // modified list; only the first entry with the id is removed.
        for (BookDigests bookDigests1 : digests) {
            if (bookDigests1.getId() == bookDigests.getId()) {
                digests.remove(bookDigests1);
                return true;
            }
        }
        return false;
    }

    /**
     * 移除书签
     */
    public void removeBookMark(BookMark bookMark2) {
        if (bookMarks == null || bookMarks.size() <= 0) {
            return;
        }
        // Same approach by index: the first bookmark with a matching id is removed and the loop
        // ends.
        for (int i = 0 ; i < bookMarks.size() ; i++) {
            BookMark bookMark = bookMarks.get(i);
            if (bookMark.getId() == bookMark2.getId()) {
                bookMarks.remove(bookMark);
                return;
            }
        }
    }

    public String getAuthor() {
        return author;
    }

    public BookChapterData getChapterData() {
        return chapterData;
    }

    public List<BookDigests> getDigests() {
        return digests;
    }

    public long getBookId() {
        return bookId;
    }


    public List<BookMark> getBookMarks() {
        return bookMarks;
    }

    public void setBookMarks(List<BookMark> bookMarks) {
        this.bookMarks = bookMarks;
    }

    public String getBookName() {
        return bookName;
    }

    public int getChapterId() {
        return chapterId;
    }

    public int getChapterIndex() {
        return chapterIndex;
    }

    public String getChapterName() {
        return chapterName;
    }

    public String getContent() {
        return content;
    }

    public List<BookData> getDataList() {
        return dataList;
    }

    public int getEndPos() {
        return endPos;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public int getPageNums() {
        return pageNums;
    }

    public int getStartPos() {
        return startPos;
    }

    public boolean isChapterFirstPage() {
        return chapterFirstPage;
    }

    /**
     * 根据当前数据创建书签bookMark
     */
    public BookMark createBookMark(int type) {
        BookMark bookMark = new BookMark();
        // Both ids start at -1 for a bookmark not yet stored.
        bookMark.setId(-1L);
        bookMark.setServerId(-1L);
        bookMark.setBookId(bookId);
        bookMark.setBookName(bookName);
        bookMark.setChapterId(chapterId);
        bookMark.setChapterName(chapterName);
        bookMark.setAuthor(author);
        bookMark.setPosition(startPos);
        bookMark.setLogoUrl(logoUrl);

        // The name is up to 20 characters of chapter text from the page start; a placeholder is
        // kept when content is empty or startPos is past its end. Example: startPos 100 with
        // content length 110 gives the 10 characters from 100; length 500 gives characters 100 to
        // 119.
        String bookMarkName = "暂无内容描述";
        if (!TextUtils.isEmpty(content) && startPos < content.length()) {
            int minRange = startPos + 20;
            if (minRange < content.length()) {
                bookMarkName = content.substring(startPos, minRange);
            } else {
                bookMarkName = content.substring(startPos);
            }
        }
        bookMark.setBookMarkName(bookMarkName);
        bookMark.setBookMarkType(type);
        bookMark.setContentType(0);
        // The timestamp is the current wall-clock time in milliseconds.
        bookMark.setDate(System.currentTimeMillis());
        bookMark.setStatus(0);
        return bookMark;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public void setChapterData(BookChapterData chapterData) {
        this.chapterData = chapterData;
    }

    public void loadDigests(List<BookDigests> d) {
        // Always replaces the list, so a reload drops old entries, and a null input leaves an
        // empty list rather than null.
        digests = new ArrayList<>();
        if (d == null) {
            return;
        }
        for (BookDigests digest : d) {
            // Both ends are inclusive here, so a digest ending exactly at startPos or starting
            // exactly at endPos is kept. Its content id must also equal this page's book id, and
            // its chapter id this page's chapter id. Example: page [0,500] keeps a digest at
            // position 500 with count 5.
            if (endPos >= digest.getPosition() &&
                    startPos <= digest.getPosition() + digest.getCount()
                    && digest.getContentId() == getBookId()
                    && digest.getChaptersId() == getChapterId()) {
                digests.add(digest);
            }
        }
    }

    public void setBookId(long bookId) {
        this.bookId = bookId;
    }

    /**
     * 页面所包含的书签
     */
    public void loadBookMarks(List<BookMark> list) {
        // Also replaced on every call. A bookmark belongs to the page when its position lies in
        // the half-open range [startPos, endPos), so a position equal to endPos goes to the next
        // page.
        bookMarks = new ArrayList<>();
        if (list == null || list.size() <= 0) {
            return;
        }
        for (BookMark bookMark : list) {
            if (bookMark.getPosition() >= startPos && bookMark.getPosition() < endPos) {
                bookMarks.add(bookMark);
            }
        }
    }
}
