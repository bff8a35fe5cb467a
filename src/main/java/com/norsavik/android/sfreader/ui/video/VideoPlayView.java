package com.norsavik.android.sfreader.ui.video;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * The surface a video plays on (VideoPlayFragment's screen, driven by VideoPlayer).
 */
public class VideoPlayView extends VideoView {

    public VideoPlayView(Context context) {
        super(context);
    }

    public VideoPlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Stops playback and frees the media player; a new setVideoURI starts another.
     */
    public void releasePlayer() {
        stopPlayback();
    }
}
