/*
 * Chapter change and chapter load callbacks, each with a recalculate-pages flag, the current
 * chapter index and a next flag.
 */
package com.norsavik.android.libreader.readerview.bookreader;

/**
 * 章节改变
 */
public interface OnChapterChangeListener {
    void onChapterChanged(boolean reCalcPage, int currentChapterIndex, boolean next);

    void onChapterLoaded(boolean reCalcPage, int currentChapterIndex, boolean next);
}
