/*
 * Describes one file download: its URL, where it is saved, byte range and size counters, and what
 * the server's response headers reported. fileName picks the save name from Content-Disposition or
 * from the URL, lastModify copies Last-Modified, and fileChanged reads the response status to set
 * the changed flag. The counters are stored and read back with no logic of their own.
 */
package com.norsavik.android.core.download;

import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import retrofit2.Response;

public class DownloadInfo {
    public static final int NORMAL = 9990;
    public static final int WAITING = 9991;
    public static final int STARTED = 9992;
    public static final int PAUSED = 9993;
    public static final int CANCELED = 9994;
    public static final int COMPLETED = 9995;
    public static final int FAILED = 9996;
    public static final int INSTALL = 9997;
    public static final int INSTALLED = 9998;
    public static final int DELETED = 9999;


    private String url;
    /**
     * Starts empty, but lastModify stores the header value as it is, so it becomes null when the
     * response has no Last-Modified header.
     */
    private String lastModify = "";

    private String saveName, tempPath, savePath;
    private long downloadSize, size, start, end;
    private boolean supportRange,fileChanged;

    public DownloadInfo() {
    }

    public void setSupportRange(boolean supportRange) {
        this.supportRange = supportRange;
    }

    public DownloadInfo(String url, String fileName, String savePath) {
        this.url = url;
        this.saveName = fileName;
        this.savePath = savePath;
    }

    /**
     * Only 304 and 200 change the flag; any other code, such as 206 or 404, keeps the earlier
     * value.
     */
    public void fileChanged(Response<Void> response) {
        if(response.code() == 304){
            setFileChanged(false);
        }
        else if (response.code() == 200){
            setFileChanged(true);
        }
    }

    /**
     * Lowercases the header before matching, so the name comes out lowercase. The greedy leading
     * .* makes the last filename= win, and the group takes the rest of the header. For attachment;
     * filename="Song.MP3" the result is song.mp3: capture, strip one quote from each end, keep the
     * last path segment. With no name in the header it falls back to the URL text after the last
     * slash, query string included. The result is still empty for a URL ending in a slash. The
     * name is stored as saveName as well as returned.
     */
    public String fileName(Response<?> response) {
        String disposition = response.headers().get("Content-Disposition");
        String fileName = "";
        if(!TextUtils.isEmpty(disposition)){
            Matcher matcher = Pattern.compile(".*filename=(.*)").matcher(disposition.toLowerCase());
            if(matcher.find()) {
                fileName = matcher.group(1);
            }
        }
        if(TextUtils.isEmpty(fileName)) {
            fileName = url.substring(url.lastIndexOf('/') + 1);
        }
        if (fileName.startsWith("\""))
            fileName = fileName.substring(1);
        if (fileName.endsWith("\""))
            fileName = fileName.substring(0, fileName.length() - 1);
        fileName = baseName(fileName);
        if(TextUtils.isEmpty(fileName)) {
            fileName = baseName(url.substring(url.lastIndexOf('/') + 1));
        }
        setSaveName(fileName);
        return fileName;
    }

    /**
     * Keeps the text after the last slash or backslash and turns . or .. into empty, so
     * ../../a.mp3 gives a.mp3 and a bare .. gives nothing.
     */
    private static String baseName(String name) {
        int index = Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\'));
        String base = name.substring(index + 1);
        return ".".equals(base) || "..".equals(base) ? "" : base;
    }



    public long getDownloadSize() {
        return downloadSize;
    }

    public long getEnd() {
        return end;
    }

    public String getLastModify() {
        return lastModify;
    }

    public String getSaveName() {
        return saveName;
    }

    public String getSavePath() {
        return savePath;
    }

    public long getSize() {
        return size;
    }

    public long getStart() {
        return start;
    }

    public String getTempPath() {
        return tempPath;
    }

    public String getUrl() {
        return url;
    }

    public boolean isFileChanged() {
        return fileChanged;
    }

    public boolean isSupportRange() {
        return supportRange;
    }

    public void lastModify(Response<?> response) {
        setLastModify(response.headers().get("Last-Modified"));
    }

    public void setDownloadSize(long downloadSize) {
        this.downloadSize = downloadSize;
    }

    public void setEnd(long end) {
        this.end = end;
    }


    public void setFileChanged(boolean fileChanged) {
        this.fileChanged = fileChanged;
    }

    public void setLastModify(String lastModify) {
        this.lastModify = lastModify;
    }

    public void setSaveName(String saveName) {
        this.saveName = saveName;
    }

    public void setSavePath(String savePath) {
        this.savePath = savePath;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setStart(long start) {
        this.start = start;
    }

    public void setTempPath(String tempPath) {
        this.tempPath = tempPath;
    }

    public void setUrl(String url) {
        this.url = url;
    }


}
