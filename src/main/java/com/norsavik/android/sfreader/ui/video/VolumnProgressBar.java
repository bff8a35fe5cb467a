/*
 * Vertical progress bar that shows and sets the music stream volume while the user drags
 * vertically on the player. ProgressBar drawing is rotated -90 degrees and measured with width and
 * height swapped so the bar stands upright. The caller marks a drag as started with
 * setmIsTouchScrolling, which snapshots the current volume, then feeds total drag offsets to
 * adjustVolume and calls hide when the touch ends.
 */
package com.norsavik.android.sfreader.ui.video;

import android.content.Context;
import android.graphics.Canvas;
import android.media.AudioManager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.ViewConfiguration;
import android.widget.ProgressBar;

import com.norsavik.android.libarch.utils.ZQLogger;

public class VolumnProgressBar extends ProgressBar {

    private AudioManager audioManager;
    private int maxVolume;
    /**
     * Volume at the start of the current drag; adjustVolume computes from it and the total offset,
     * not incrementally.
     */
    private float startVolume;
    private int screenHeight;

    private int touchSlop;
    private boolean touchScrolling;

    public VolumnProgressBar(Context context) {
        super(context);
        initVolume(context);
    }

    public VolumnProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initVolume(context);
    }

    public VolumnProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initVolume(context);
    }

    public void hide() {
        setVisibility(INVISIBLE);
        touchScrolling = false;
    }

    /**
     * Sets max and progress in whole volume steps; show later rescales both by ten.
     */
    public void initVolume(Context mContext) {
        touchSlop = ViewConfiguration.get(mContext).getScaledTouchSlop();
        audioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        startVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        this.setMax(maxVolume);
        this.setProgress((int) startVolume);
        screenHeight = mContext.getResources().getDisplayMetrics().heightPixels;
    }

    public boolean isTouchScrolling(){
        return touchScrolling;
    }

    /**
     * Rereads the stream volume so a drag starts from the current level even if it changed since
     * construction, for example through the hardware keys.
     */
    public void setmIsTouchScrolling(boolean mIsTouchScrolling) {
        this.touchScrolling = mIsTouchScrolling;
        this.maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        this.startVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
    }

    public void adjustVolume(float deltaX, float deltaY) {
        this.show();

        if (maxVolume <= 0)
            return;

        // A drag over the full screen height maps to the full volume range. With maxVolume 15, a
        // 2000 px screen, startVolume 7 and deltaY -400 (finger moved up), volume is -3, so 10 is
        // set and progress becomes 100 of 150.
        float volume = deltaY * this.maxVolume * 1.0F / screenHeight;
        float resultVolumn = startVolume - volume;

        if (resultVolumn < 0)
            resultVolumn = 0;
        else if (resultVolumn > maxVolume)
            resultVolumn = maxVolume;

        // A SecurityException from setStreamVolume is only logged, and the bar still updates.
        try {
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
                    (int) resultVolumn,
                    0);
        } catch (SecurityException e) {
            ZQLogger.d(e.toString());
        }

        int progressFactor = (int) (10 * resultVolumn);
        this.setProgress(progressFactor);
    }

    /**
     * Max and progress are scaled by ten so the bar moves in tenths of a volume step, while the
     * stream volume itself is truncated to whole steps.
     */
    public void show() {
        setVisibility(VISIBLE);
        this.setMax(maxVolume * 10);
        this.setProgress((int) (startVolume * 10));
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        canvas.rotate(-90);
        /*
         * 将位置移动画布的原点位置。
         * 因为旋转是以(0,0)为轴心旋转的，所以需要把原点移到滚动条的位置。
         * 否则，的话就看不到滚动条了。
         */
        canvas.translate(-getHeight(), 0);

        super.onDraw(canvas);
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Super measures with the specs exchanged, matching the rotation applied in onDraw.
        super.onMeasure(heightMeasureSpec, widthMeasureSpec);

        // 注意这里，将原来的宽、高的值交换一下。
        setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Passes swapped sizes so ProgressBar lays out its drawable for the rotated frame.
        super.onSizeChanged(h, w, oldh, oldw);
    }

    @Override
    public synchronized void setProgress(int progress) {
        super.setProgress(progress);
        Log.d("aaaa", "setProgress:" + progress);
        // Forces a redraw after every progress change.
        invalidate();
    }
}
