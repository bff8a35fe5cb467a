/*
 * Seek bar that draws its own percentage text centred on the thumb. A fixed thumb drawable and an
 * 8sp black paint are set up at construction. setProgress and onDraw both recompute the text as
 * progress*100/max with integer division. setThumb keeps the thumb field and its bounds in step
 * whenever the thumb is replaced.
 */
package com.norsavik.android.reader.ui.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatSeekBar;

import com.norsavik.android.libreader.utils.ReaderInfoUtils;
import com.norsavik.android.reader.R;

public class BookReaderSeekBar extends AppCompatSeekBar {

    private Paint textPaint;

    private Drawable thumbDrawable;
    /**
     * This text is shown until onDraw or setProgress computes one from a real progress.
     */
    private String percentText = "100%";

    public BookReaderSeekBar(Context context) {
        super(context);
        init();
    }

    public BookReaderSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }


    private void init() {
        Drawable thumbDrawable = getContext().getResources().getDrawable(R.drawable.book_progress_thumb);
        setThumb(thumbDrawable);
        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setColor(getContext().getResources().getColor(R.color.black));
        float textSize = ReaderInfoUtils.spToPx(getContext(), 8.0F);
        textPaint.setTextSize(textSize);
    }

    /**
     * Offset of the baseline below the thumb's top that centres the text box within the thumb
     * height, raised by 2px. For example, thumb 40 with font top -10 and bottom 3 gives (40 -
     * 13)/2 + 10 - 2 = 21.5.
     */
    private float getTextBaseLine() {
        float textHeight = textPaint.getFontMetrics().bottom - textPaint.getFontMetrics().top;
        return (thumbDrawable.getIntrinsicHeight() - textHeight) / 2f - textPaint.getFontMetrics().top - 2;
    }

    @Override
    public Drawable getThumb() {
        // SeekBar's own getThumb exists only from Jelly Bean, so older platforms get the stored
        // drawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            return super.getThumb();
        }
        return thumbDrawable;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.save();
        if (getMax() > 0) {
            // Integer division truncates: progress 37 of max 200 gives 3700/200 = 18, drawn as
            // "18%".
            percentText = String.valueOf(getProgress() * 100 / getMax()) + "%";
        }
        float textWidth = textPaint.measureText(percentText);
        // Centres the text horizontally over the thumb bounds, which sit inside the padding and
        // are shifted by the thumb offset.
        float startX = getPaddingLeft() + getThumb().getBounds().left + (getThumb().getBounds().width() - textWidth) / 2f - getThumbOffset();
        float startY = getPaddingTop() + getThumb().getBounds().top + getTextBaseLine();
        canvas.drawText(percentText, startX, startY, textPaint);
        canvas.restore();

    }

    @Override
    public void setProgress(int progress) {
        super.setProgress(progress);
        percentText = String.valueOf(progress * 100 / getMax()) + "%";
        postInvalidate();
    }

    @Override
    public void setThumb(Drawable thumb) {
        // Carries the old thumb's bounds over to the new thumb, so the new one starts where the
        // old one was drawn.
        Rect thumbBounds = null;
        if (thumbDrawable != null) {
            thumbBounds = thumbDrawable.getBounds();
        }
        super.setThumb(thumb);
        thumbDrawable = thumb;
        if (thumbBounds != null && thumb != null) {
            thumb.setBounds(thumbBounds);
        }
    }
}
