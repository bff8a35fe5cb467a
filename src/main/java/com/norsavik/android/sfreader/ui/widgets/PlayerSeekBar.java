/*
 * Seek bar that, while loading is set, draws a bitmap spinning over the current thumb. setThumb
 * records each thumb so getThumb and onDraw can reach it on older platforms, and setLoading starts
 * a draw loop in which onDraw turns the bitmap a little and asks for the next frame.
 */
package com.norsavik.android.sfreader.ui.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatSeekBar;

import com.norsavik.android.sfreader.R;

public class PlayerSeekBar extends AppCompatSeekBar {

    private boolean loading = false;

    private int rotationAngle = 0;
    private Matrix rotateMatrix = new Matrix();
    private Bitmap loadingBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.play_plybar_btn_loading);

    public PlayerSeekBar(Context context) {
        super(context);
    }

    public PlayerSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setThumb(getContext().getResources().getDrawable(R.drawable.play_plybar_btn));
    }

    private Drawable thumbDrawable;

    @Override
    public Drawable getThumb() {
        // AbsSeekBar.getThumb exists only from API 16, so older versions return the drawable
        // recorded in setThumb.
        if (Build.VERSION.SDK_INT >= 16) {
            return super.getThumb();
        } else {
            return thumbDrawable;
        }
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (loading) {
            canvas.save();
            // Advances 3 degrees per frame and wraps at 360, e.g. 357 becomes 360 and then 0.
            rotationAngle = (int) (rotationAngle + 3f);
            rotationAngle = rotationAngle % 360;
            rotateMatrix.reset();
            rotateMatrix.postRotate(rotationAngle, loadingBitmap.getWidth() / 2, loadingBitmap.getHeight() / 2);
            // Centres the bitmap on the thumb: with a 40 px thumb and a 24 px bitmap it starts 20
            // − 12 = 8 px right of the thumb's left edge, then is shifted by the padding and the
            // thumb offset.
            canvas.translate(
                    getPaddingLeft() + getThumb().getBounds().left + (thumbDrawable.getIntrinsicWidth() / 2) -
                            (loadingBitmap.getWidth() / 2) - getThumbOffset(),
                    getPaddingTop() + getThumb().getBounds().top + (thumbDrawable.getIntrinsicHeight() / 2) -
                            (loadingBitmap.getHeight() / 2)
            );
            canvas.drawBitmap(loadingBitmap, rotateMatrix, null);
            canvas.restore();
            // Schedules the next frame, which keeps the spin going until loading is cleared.
            invalidate();
        }
    }

    public void setLoading(boolean enable) {
        if (enable) {
            loading = true;
            invalidate();
        } else {
            // No invalidate here, so the last spinner frame stays until the view next redraws.
            loading = false;
        }
    }

    @Override
    public void setThumb(Drawable thumb) {
        Rect bounds = null;
        if (thumbDrawable != null) {
            bounds = thumbDrawable.getBounds();
        }
        super.setThumb(thumb);
        thumbDrawable = thumb;
        // Carries the old thumb's bounds over so the new thumb keeps its place until the next
        // layout.
        if (bounds != null && thumb != null) {
            thumb.setBounds(bounds);
        }
    }
}
