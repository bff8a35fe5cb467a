/*
 * Holds one voice option: a fixed voice name plus changeable drawable and string resource ids,
 * which the adapter replaces with defaults when they are zero or less.
 */
package com.norsavik.android.reader.soundreader;

public class IconItemPO {
    private final String voicerName;
    public int resId;
    public int stringId;

    public IconItemPO(String voicerName, int resId, int stringId) {
        this.voicerName = voicerName;
        this.resId = resId;
        this.stringId = stringId;
    }

    public String getVoicerName() {
        return voicerName;
    }

    public int getResId() {
        return resId;
    }

    public int getStringId() {
        return stringId;
    }

    public void setResId(int resId) {
        this.resId = resId;
    }

    public void setStringId(int stringId) {
        this.stringId = stringId;
    }
}
