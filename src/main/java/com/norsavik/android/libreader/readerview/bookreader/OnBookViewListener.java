package com.norsavik.android.libreader.readerview.bookreader;

/**
 * Events from the book reader view: progress, taps on the content, page selection and loading
 * state.
 */
public interface OnBookViewListener {
    void onProgressChanged(int pageProgress);

    void onContentClick();

    void onPageSelected(int chapterIndex);

    void onLoadingStateChanged(boolean loading);

    /** A digest was added, changed or removed (the type of change). */
    default void onDigestStateChanged(int state) {
    }

    /** Text selection started or ended. */
    default void onSelectingChanged(boolean selecting) {
    }
}
