/*
 * Abstract base for a book format reader: callers configure it through setters, and subclasses
 * supply parsing, the table of contents and resource access. Chapter lookup always goes through
 * getTocItems. getChapterContent and getSmil check the index against the list size and fetch the
 * item with getTocItem. They then either ask getChapterText for text or open the item's contentSrc
 * with openResource and parse it as SMIL. Range failures raise TocItemNotFoundException and
 * missing content raises ChapterContentNotFoundException.
 */
package com.norsavik.android.reader.format.ceb;

import com.norsavik.android.reader.format.ceb.ocfparse.smil.SMILlParser;
import com.norsavik.android.reader.format.ceb.ocfparse.smil.Smil;
import com.norsavik.android.reader.format.ceb.ocfparse.smil.SmilOnlineFileInterface;
import com.norsavik.android.reader.format.ceb.resources.ChangeStringInterface;
import com.norsavik.android.reader.format.ceb.resources.DRMDecryInterface;
import com.norsavik.android.reader.format.exception.ChapterContentNotFoundException;
import com.norsavik.android.reader.format.exception.TocItemNotFoundException;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public abstract class FormatPlugin {

    /**
     * Static, so one value is shared by every plugin instance rather than held per book.
     */
    public static String formatName;

    public boolean enabled = true;

    protected String bookName;
    protected String fileName;
    private String path;
    protected String fileNameWithoutExtension;
    private int screenWidth;
    private int screenHeight;
    protected long fileSize;
    private boolean hadUpdateTip = false;
    protected boolean ready;
    protected ChangeStringInterface changeString;

    public abstract void parse2() throws NullPointerException;

    public abstract boolean isValid();

    public abstract InputStream getBookStream();

    public abstract void release();

    public abstract String[] getTocNames() throws TocItemNotFoundException;

    protected DRMDecryInterface drmDecrypt;
    protected SmilOnlineFileInterface smilOnlineFile;

    public void setDrmDecrypt(DRMDecryInterface drmDecrypt) {
        this.drmDecrypt = drmDecrypt;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
        // File.length() returns 0 when the file does not exist, so a bad name gives a size of 0
        // rather than an error; the size is taken once, when the name is set.
        fileSize = new File(this.fileName).length();
    }

    public void setFileNameWithoutExtension(String fileNameWithoutExtension) {
        this.fileNameWithoutExtension = fileNameWithoutExtension;
    }

    public void setHadUpdateTip(boolean isHadUpdateTip) {
        this.hadUpdateTip = isHadUpdateTip;
    }

    public void setScreenHeight(int screenHeight) {
        this.screenHeight = screenHeight;
    }

    public void setScreenWidth(int screenWidth) {
        this.screenWidth = screenWidth;
    }

    public void setSmilOnlineFile(SmilOnlineFileInterface smilOnlineFile) {
        this.smilOnlineFile = smilOnlineFile;
    }

    /**
     * Path of the input file
     *
     * @return path
     */
    public String getPath() {
        return path;
    }

    public abstract String getTitle();

    public ChangeStringInterface getChangeString() {
        return changeString;
    }

    /**
     * Get digest information of e-Book.
     *
     * @return Book digest information
     */
    public abstract BookMetaInfo getMetaInfo();

    /**
     * Get metadata information
     *
     * @param name Metadata name
     * @return Metadata
     */
    public abstract String getMetaValue(String name);

    /**
     * Returns the text of the chapter at a zero-based index. Example with five TOC items: index -1
     * fails as the start of the book, and index 5 fails as the end since 5 > 4. Index 2 goes to
     * getTocItem and then getChapterText, and a null text from getChapterText becomes a
     * ChapterContentNotFoundException.
     */
    public String getChapterContent(long chapterIndex) throws Exception {
        if (chapterIndex < 0) {
            // Passes true here and false for the end-of-book case below, so the two range failures
            // can be told apart.
            throw new TocItemNotFoundException(true, "对不起，当前已经是该书的开始");

        }
        if (chapterIndex > getTocItems().size() - 1) {
            throw new TocItemNotFoundException(false, "对不起，当前已经是该书的末尾");
        }

        final TOCItem tocItem = getTocItem((int) chapterIndex);
        if (tocItem == null) {
            throw new TocItemNotFoundException("对不起，您请求的目录数据不存在");
        }

        final String content;

        try {
            content = getChapterText(tocItem);
        } catch (Exception e) {
            throw e;
        }

        if (content != null) {
            return content;
        }

        throw new ChapterContentNotFoundException("对不起，您请求的章节内容不存在");
    }

    /**
     * Returns null here, which makes getChapterContent report missing content, so
     * getChapterContent only succeeds in subclasses that override this.
     */
    public String getChapterText(TOCItem tocItem) throws Exception {
        return null;
    }

    /**
     * Read content by given related path
     */
    public abstract String readText(String relateivePath) throws Exception;


    /**
     * Linear, case-insensitive search over each item's contentSrc; returns the first matching
     * index, or -1 when no item matches.
     */
    public int indexOfUrl(String urlString) throws TocItemNotFoundException {
        final List<TOCItem> tocItems = getTocItems();
        int size = tocItems.size();
        for (int i = 0; i < size; i++) {
            if (tocItems.get(i).contentSrc.equalsIgnoreCase(urlString)) {
                return i;
            }
        }

        return -1;
    }

    /**
     * Open resource file
     *
     * @param uri relative URL of the resource
     * @return Resource file content
     */
    public abstract InputStream openResource(String uri) throws Exception;

    public String getFileName() {
        return fileName;
    }

    public String getFileNameWithoutExtension() {
        return fileNameWithoutExtension;
    }

    public long getFileSize() {
        return fileSize;
    }

    public int getScreenHeight() {
        return screenHeight;
    }

    public int getScreenWidth() {
        return screenWidth;
    }

    /**
     * Same range checks as getChapterContent, but opens the item's contentSrc as a resource and
     * parses it with SMILlParser; a null stream from openResource ends in
     * ChapterContentNotFoundException.
     */
    public Smil getSmil(int chapter) throws Exception {
        if (chapter < 0) {
            throw new TocItemNotFoundException(true, "对不起，当前已经是该书的开始");

        }
        if (chapter > getTocItems().size() - 1) {
            throw new TocItemNotFoundException(false, "对不起，当前已经是该书的末尾");
        }

        final TOCItem tocItem = getTocItem(chapter);
        if (tocItem == null) {
            throw new TocItemNotFoundException("对不起，您请求的目录数据不存在");
        }
        InputStream smilInput = openResource(tocItem.contentSrc);
        if (null != smilInput) {
            SMILlParser parser = new SMILlParser();
            return parser.parse(smilInput);

        }
        throw new ChapterContentNotFoundException("对不起，您请求的章节内容不存在");
    }

    /**
     * Clamps the index rather than rejecting it: with five items, -3 yields item 0 and 9 yields
     * item 4. Only a null or empty list, or a null entry, throws.
     */
    public TOCItem getTocItem(int chapter) throws TocItemNotFoundException {
        // Calls from different threads are serialized on the lock object, which is set in its
        // field initializer and so exists before any constructor body runs.
        synchronized (lock) {
            final ArrayList<TOCItem> tocList = getTocItems();

            if (null == tocList || tocList.isEmpty()) {
                throw new TocItemNotFoundException("该电子书格式有误,目录不存在");
            }

            if (chapter < 0) {
                chapter = 0;
            }

            if (chapter > tocList.size() - 1) {
                chapter = tocList.size() - 1;
            }

            // Any exception from get is swallowed so that it falls through to the null check below
            // and becomes a TocItemNotFoundException.
            TOCItem tocItem = null;
            try {
                tocItem = tocList.get(chapter);
            } catch (Exception e) {
            }

            if (null == tocItem) {
                throw new TocItemNotFoundException("该电子书格式有误，目录不存在");
            }

            return tocItem;
        }
    }

    public abstract ArrayList<TOCItem> getTocItems() throws TocItemNotFoundException;

    public boolean isHadUpdateTip() {
        return hadUpdateTip;
    }

    /**
     * Set the path of input file
     *
     * @param path String
     */
    public void setPath(String path) {
        this.path = path;
    }

    public void setChangeString(ChangeStringInterface changeString) {
        this.changeString = changeString;
    }

    /** Object used for synchronization */
    private Object lock = new Object();
}
