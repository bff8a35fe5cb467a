package com.norsavik.android.libarch.ui.widgets;

/**
 * The gestures a {@link BaseZoomableImageView} reports.
 */
public interface ImageGestureListener {
    void onSingleTap();

    void onSwipeAway();

    void onLongPress();
}
