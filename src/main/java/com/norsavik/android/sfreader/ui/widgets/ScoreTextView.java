/*
 * Text view whose text is drawn tilted 45° counterclockwise; onDraw rotates the canvas before the
 * normal drawing, so all of the text is turned.
 */
package com.norsavik.android.sfreader.ui.widgets;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * desc :  评分文字
 */
@SuppressLint("AppCompatCustomView")
public class ScoreTextView extends TextView {

    public ScoreTextView(Context context) {
        super(context);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The pivot sits one third across and one third down the measured size, not at the centre.
        canvas.rotate(-45, getMeasuredWidth() / 3, getMeasuredHeight() / 3);
        super.onDraw(canvas);

    }

    public ScoreTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
