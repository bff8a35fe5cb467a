package com.norsavik.android.reader.model.bean;

import java.io.Serializable;

/**
 * One chapter of a book: from the server's chapter list or from a CEB book's table of contents.
 * chapterId holds a decimal number.
 */
public class BookChapterBean implements Serializable {
    public String chapterId;
    public String chapterName;
    public String volumeId;
    public String volumeName;

    public String getChapterId() {
        return chapterId;
    }

    public String getChapterName() {
        return chapterName;
    }

    public String getVolumeId() {
        return volumeId;
    }

    public String getVolumeName() {
        return volumeName;
    }
}
