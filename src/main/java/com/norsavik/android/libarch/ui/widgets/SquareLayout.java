/*
 * Sizes a FrameLayout so that one side equals the other side times a ratio read from XML
 * attributes, which defaults to 1 for a square. Each constructor reads the ratio and a direction
 * flag through loadAttributes. onMeasure then derives the dependent side from whichever size the
 * parent offers and measures the children at the final exact size.
 */
package com.norsavik.android.libarch.ui.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.norsavik.android.libarch.R;

/**
 * 按比例（默认1:1）显示的容器
 */
public class SquareLayout extends FrameLayout {
    private float ratio;
    /**
     * Zero means width drives height. Any other value makes height drive width, though the
     * one-sided branches in onMeasure act only on 1.
     */
    private int direction;

    public SquareLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        loadAttributes(context, attrs);
    }

    /**
     * The one-argument constructor passes null attrs, which leaves the defaults of 1 and 0 in
     * place. The TypedArray is recycled once both values are read.
     */
    public void loadAttributes(Context context, AttributeSet attrs){
        TypedArray mA = context.obtainStyledAttributes(attrs, R.styleable.SquareLayout);
        ratio = mA.getFloat(R.styleable.SquareLayout_squareRadio, 1f);
        direction = mA.getInteger(R.styleable.SquareLayout_squareDirect, 0);
        mA.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int newWidth = widthSize;
        int newHeight = heightSize;

        // When the parent gives no size, the children are measured first and the layout's own
        // measured side drives the other one. For example, width 200 with ratio 0.5 gives height
        // 100. The children keep their earlier measurement.
        if (widthSize == 0 && heightSize == 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            newWidth = getMeasuredWidth();
            newHeight = getMeasuredHeight();
            if(direction == 0){
                newHeight = (int)((float)newWidth * ratio);
            } else {
                newWidth = (int)((float)newHeight * ratio);
            }

            setMeasuredDimension(newWidth, newHeight);
            return;
        }
        if (widthSize != 0 && heightSize != 0) {
            if(direction != 0){
                newWidth = (int)((float)newHeight * ratio);
            } else {
                newHeight = (int) ((float)newWidth * ratio);
            }
        } else if (widthSize != 0 && direction == 0) {
            newHeight = (int) ((float)newWidth * ratio);
        } else if (heightSize != 0 && direction == 1) {
            newWidth = (int) ((float)newHeight * ratio);
        } else {
            // This branch is reached when only one side is known but the direction wants the other
            // one. For example, width 300 with direction 1 makes both sides 300.
            newWidth = newHeight = Math.max(widthSize, heightSize);
        }
        // Only the sizes are read, so the parent's spec modes are dropped and the children are
        // measured against exact specs.
        super.onMeasure(MeasureSpec.makeMeasureSpec(newWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(newHeight, MeasureSpec.EXACTLY));
    }

    public SquareLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadAttributes(context, attrs);
    }

    public SquareLayout(Context context) {
        super(context);
        loadAttributes(context, null);
    }
}
