/*
 * Describes one audio item: its name, cover, price and read-point cost, live fields, a list of
 * file entries, and the ids and names of the previous and next items. The outer bean and its inner
 * Audio entries implement Serializable, so a whole bean, including every entry in audioFileList,
 * can be written to a stream and read back. Accessors are plain getters and setters with no checks
 * or copies.
 */
package com.norsavik.android.libnet.bean;

import java.io.Serializable;
import java.util.List;

public class AudioContentBean implements Serializable {

    /**
     * A fixed serialVersionUID keeps streams written earlier readable after compatible field
     * edits; changing this number makes those streams fail to deserialize with
     * InvalidClassException.
     */
    private static final long serialVersionUID = -5597299963866827111L;
    /**
     * Starts as null until set, and getAudioFileList returns the stored list itself, so edits
     * through the returned reference change this bean.
     */
    private List<Audio> audioFileList;
    private String audioName;
    private String cover;
    private boolean free;
    /**
     * All these ints default to 0, free defaults to false and the strings on the next line default
     * to null, so getters on an unset bean return those values rather than failing.
     */
    private int id, isLive, length, maxOrder, nextFileId, previousFileId, price, readPoints;
    private String liveAudioEDT, liveAudioSDT, lrcUrl, name, nextFileName, previousFileName;

    public List<Audio> getAudioFileList() {
        return audioFileList;
    }

    public String getAudioName() {
        return audioName;
    }

    public String getCover() {
        return cover;
    }

    public int getId() {
        return id;
    }

    public int getIsLive() {
        return isLive;
    }

    public int getLength() {
        return length;
    }

    public String getLiveAudioEDT() {
        return liveAudioEDT;
    }

    public String getLiveAudioSDT() {
        return liveAudioSDT;
    }

    public String getLrcUrl() {
        return lrcUrl;
    }

    public int getMaxOrder() {
        return maxOrder;
    }

    public String getName() {
        return name;
    }

    public int getNextFileId() {
        return nextFileId;
    }

    public String getNextFileName() {
        return nextFileName;
    }

    public int getPreviousFileId() {
        return previousFileId;
    }

    public String getPreviousFileName() {
        return previousFileName;
    }

    public int getPrice() {
        return price;
    }

    public int getReadPoints() {
        return readPoints;
    }

    public boolean isFree() {
        return free;
    }

    public void setAudioFileList(List<Audio> audioFileList) {
        this.audioFileList = audioFileList;
    }

    public void setAudioName(String audioName) {
        this.audioName = audioName;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public void setFree(boolean free) {
        this.free = free;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIsLive(int isLive) {
        this.isLive = isLive;
    }

    public void setLength(int length) {
        this.length = length;
    }

    public void setLiveAudioEDT(String liveAudioEDT) {
        this.liveAudioEDT = liveAudioEDT;
    }

    public void setLiveAudioSDT(String liveAudioSDT) {
        this.liveAudioSDT = liveAudioSDT;
    }

    public void setLrcUrl(String lrcUrl) {
        this.lrcUrl = lrcUrl;
    }

    public void setMaxOrder(int maxOrder) {
        this.maxOrder = maxOrder;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNextFileId(int nextFileId) {
        this.nextFileId = nextFileId;
    }

    public void setNextFileName(String nextFileName) {
        this.nextFileName = nextFileName;
    }

    public void setPreviousFileId(int previousFileId) {
        this.previousFileId = previousFileId;
    }

    public void setPreviousFileName(String previousFileName) {
        this.previousFileName = previousFileName;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public void setReadPoints(int readPoints) {
        this.readPoints = readPoints;
    }


    /**
     * Audio is an inner class, not a static nested one, so each instance holds a hidden reference
     * to its enclosing AudioContentBean. Creating one needs an outer instance (outer.new Audio()),
     * and serializing an Audio also writes that outer bean.
     */
    public class Audio implements Serializable {

        /**
         * Has its own serialVersionUID, separate from the outer one, so stream compatibility for
         * the two classes is tracked independently.
         */
        private static final long serialVersionUID = -5597299963866827110L;
        private int kbps;
        /**
         * size is an int and sizeName a separate string; nothing here derives one from the other,
         * so a caller who sets one must set the other to keep them in step.
         */
        private int size;
        private String sizeName;
        private String url;

        public int getKbps() {
            return kbps;
        }

        public int getSize() {
            return size;
        }

        public String getSizeName() {
            return sizeName;
        }

        public String getUrl() {
            return url;
        }

        public void setKbps(int kbps) {
            this.kbps = kbps;
        }

        public void setSize(int size) {
            this.size = size;
        }

        public void setSizeName(String sizeName) {
            this.sizeName = sizeName;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
