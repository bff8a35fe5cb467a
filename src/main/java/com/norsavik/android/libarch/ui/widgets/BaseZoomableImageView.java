/*
 * Uses three matrices. baseMatrix fits the drawable, centered, into the view. zoomMatrix holds the
 * user's zoom and pan. drawMatrix, which is base followed by zoom, is what the view draws. A size
 * change or a new bitmap recomputes the base, and a new bitmap also resets the zoom. Touch events
 * go to the scale detector first, and to the gesture detector only while no pinch is in progress,
 * so a pinch does not also pan or count as a tap.
 */
package com.norsavik.android.libarch.ui.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An image view that fits its bitmap to the view, zooms with two fingers (1x to 4x), pans a zoomed image, and
 * reports a single tap, a long press and, at 1x, a fast vertical fling (swipe away) to its {@link ImageGestureListener}.
 */
public class BaseZoomableImageView extends AppCompatImageView {

    /**
     * The zoom limit on top of the fitted size, where 1x means fitted.
     */
    private static final float MAX_SCALE = 4f;
    /**
     * In pixels per second, the unit GestureDetector uses for fling velocity.
     */
    private static final float SWIPE_AWAY_VELOCITY = 2000f;

    private final Matrix baseMatrix = new Matrix();
    private final Matrix zoomMatrix = new Matrix();
    private final Matrix drawMatrix = new Matrix();
    private ImageGestureListener listener;
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;

    public BaseZoomableImageView(Context context) {
        this(context, null);
    }

    public BaseZoomableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Clamps each step so the total zoom stays between 1 and 4. Example: at 3x, a
                // pinch factor of 1.5 is cut to 4/3, giving exactly 4x. At 2x, a factor of 0.4 is
                // raised to 0.5, giving 1x.
                float factor = Math.max(1f / getScale(), Math.min(detector.getScaleFactor(), MAX_SCALE / getScale()));
                // At the lower bound the zoom is reset to identity instead of scaled, which also
                // drops any pan offset so the image is centered again.
                if (factor <= 1f / getScale()) {
                    zoomMatrix.reset();
                } else {
                    zoomMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                }
                applyMatrix();
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (listener != null) {
                    listener.onSingleTap();
                }
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                if (listener != null) {
                    listener.onLongPress();
                }
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                // Pans only when zoomed in, and the sign is flipped so the image follows the
                // finger. At 1x the scroll is consumed and ignored.
                if (getScale() > 1f) {
                    zoomMatrix.postTranslate(-dx, -dy);
                    applyMatrix();
                }
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
                // Swipe-away fires only at 1x, for a fast fling that is more vertical than
                // horizontal. Flings while zoomed in do nothing.
                if (getScale() <= 1f && Math.abs(vy) > SWIPE_AWAY_VELOCITY && Math.abs(vy) > Math.abs(vx)
                        && listener != null) {
                    listener.onSwipeAway();
                }
                return true;
            }
        });
    }

    public void setImageGestureListener(ImageGestureListener listener) {
        this.listener = listener;
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        super.setImageBitmap(bitmap);
        zoomMatrix.reset();
        fitToView();
    }

    /**
     * Drops the image and the zoom.
     */
    public void clear() {
        // Goes through the override above, so the zoom and the fit are reset too.
        setImageBitmap(null);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitToView();
    }

    private float getScale() {
        float[] values = new float[9];
        zoomMatrix.getValues(values);
        // Reads the zoom's x scale, which is the total user zoom, because only uniform scales and
        // translations are ever posted to zoomMatrix.
        return values[Matrix.MSCALE_X];
    }

    private void fitToView() {
        baseMatrix.reset();
        // With no drawable, or before layout when the size is 0, the base stays identity.
        // onSizeChanged calls this again once the size is known.
        if (getDrawable() != null && getWidth() > 0 && getHeight() > 0) {
            RectF image = new RectF(0, 0, getDrawable().getIntrinsicWidth(), getDrawable().getIntrinsicHeight());
            baseMatrix.setRectToRect(image, new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        }
        applyMatrix();
    }

    private void applyMatrix() {
        drawMatrix.set(baseMatrix);
        // postConcat applies the zoom after the fit, so pinch focus points and pan offsets are in
        // view coordinates.
        drawMatrix.postConcat(zoomMatrix);
        setImageMatrix(drawMatrix);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        if (!scaleDetector.isInProgress()) {
            gestureDetector.onTouchEvent(event);
        }
        // Always consumes the event, so the rest of each gesture keeps arriving here.
        return true;
    }
}
