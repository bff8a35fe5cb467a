/*
 * Rounded button that fills from the left in proportion to a progress from 0 to 100 and shows one
 * of three labels. The constructor reads the styled attributes into fields and builds four Paints
 * from them. Each setter updates its field and, where it has one, the matching Paint before
 * invalidating. onDraw paints the background, the progress fill, the border and then the label, so
 * later layers cover earlier ones.
 */
package com.norsavik.android.sfreader.ui.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import androidx.annotation.Nullable;

import com.norsavik.android.sfreader.R;

public class ProgressBarButton extends View {

    /**
     * Width and height are in dp and are used by onMeasure for wrap_content or unspecified specs;
     * the text size is in sp, and the corner radius is used as pixels.
     */
    private static final int defaultWidth = 150;
    private static final int defaultHeight = 48;
    private static final float defaultTextSize = 14.0F;
    private static final float defaultCornerRadius = 24.0F;
    private static final int defaultProgress = 0;
    private static final int defaultBackgroundColor = Color.parseColor("#0E8DD4");
    private static final int defaultProgressColor = Color.parseColor("#0399E5");
    private static final int defaultBorderColor = Color.parseColor("#0E8DD4");
    /**
     * Progress range: drawProgress divides the width by its span, and setProgress clamps into it.
     */
    private final int minProgress = 0, maxProgress = 100;
    private int backgroundColor;
    private float progress = defaultProgress;
    private int progressColor;
    private float textSize, borderWidth, cornerRadius;
    private int textColor;
    private int borderColor;
    private String text, progressText, finishText;

    private Paint textPaint, backgroundPaint, progressPaint, borderPaint;

    public ProgressBarButton(Context context) {
        this(context, null);
    }

    public ProgressBarButton(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProgressBarButton(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs, defStyleAttr);
    }

    private void drawContents(Canvas canvas) {
        drawBackground(canvas);
        // The fill is drawn only above 0; at 0 only the background, border and label show.
        if (progress > 0 && progress <= 100) {
            drawProgress(canvas);
        }
        drawBorder(canvas);
        drawText(canvas);
    }

    private void initAttributes(Context context, AttributeSet attrs, int defStyleAttr) {
        // Each value comes from the layout attributes, then the style given by defStyleAttr, then
        // the defaults here; the TypedArray is recycled even if a read throws.
        TypedArray a = getContext().obtainStyledAttributes(
                attrs, R.styleable.ProgressBarButton, defStyleAttr, 0);
        try {
            backgroundColor = a.getColor(R.styleable.ProgressBarButton_pbb_background_color, defaultBackgroundColor);
            progressColor = a.getColor(R.styleable.ProgressBarButton_pbb_progress_color, defaultProgressColor);
            textColor = a.getColor(R.styleable.ProgressBarButton_pbb_text_color, Color.WHITE);
            borderColor = a.getColor(R.styleable.ProgressBarButton_pbb_border_color, defaultBorderColor);

            cornerRadius = a.getDimension(R.styleable.ProgressBarButton_pbb_corner_radius, defaultCornerRadius);
            textSize = a.getDimension(R.styleable.ProgressBarButton_pbb_text_size, spToPx(defaultTextSize));
            // The default border width is 0, so drawBorder draws nothing unless the attribute or
            // setBorderWidth gives a positive width.
            borderWidth = a.getDimension(R.styleable.ProgressBarButton_pbb_border_width, dpToPx(0));

            // Not clamped here, unlike setProgress; for a value above 100 the range checks in
            // drawContents and drawText skip the fill and show the default text.
            progress = a.getInt(R.styleable.ProgressBarButton_pbb_progress, defaultProgress);

            text = a.getString(R.styleable.ProgressBarButton_pbb_text);
            progressText = a.getString(R.styleable.ProgressBarButton_pbb_progress_text);
            finishText = a.getString(R.styleable.ProgressBarButton_pbb_finish_text);
        } finally {
            a.recycle();
        }

        // The Paints are built only after every field is read, since each copies its colour or
        // size when created; the setters rely on them existing.
        initBackgroundPaint();
        initProgressPaint();
        initTextPaint();
        initBorderPaint();
    }

    public void initBackgroundPaint() {
        backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        backgroundPaint.setColor(backgroundColor);
        backgroundPaint.setStyle(Paint.Style.FILL_AND_STROKE);
    }

    public void initBorderPaint() {
        borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        borderPaint.setColor(borderColor);
        borderPaint.setStrokeWidth(borderWidth);
        borderPaint.setStyle(Paint.Style.STROKE);
    }

    public int dpToPx(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    public void drawBorder(Canvas canvas) {
        if (borderWidth <= 0) {
            return;
        }
        // Inset by the full stroke width, so the stroke, which is centred on the path, stays
        // inside the canvas.
        RectF rectF = new RectF(borderWidth, borderWidth, canvas.getWidth() - borderWidth, canvas.getHeight() - borderWidth);
        canvas.drawRoundRect(rectF, cornerRadius, cornerRadius, borderPaint);
    }

    public void drawBackground(Canvas canvas) {
        RectF rectF = new RectF(0, 0, canvas.getWidth(), canvas.getHeight());
        canvas.drawRoundRect(rectF, cornerRadius, cornerRadius, backgroundPaint);
    }

    public void drawProgress(Canvas canvas) {
        int width = canvas.getWidth();
        int height = canvas.getHeight();
        float radius = cornerRadius;
        float r2 = radius * 2;
        // Pixel position of the fill's right edge: a width of 300 at progress 40 gives 3 × 40 =
        // 120.
        float fillRight = ((float) width / (maxProgress - minProgress)) * progress;
        Path border = new Path();

        // One of three shapes is drawn, chosen by where that edge falls relative to the rounded
        // ends.
        if (fillRight <= radius) {
            // The edge is still inside the left rounded end. The angle is where the line x =
            // fillRight meets the corner circle, e.g. fillRight 15 with radius 24 gives
            // acos(0.375) ≈ 68°, and the path follows the top and bottom corner arcs back to x =
            // 0.
            double arcDegrees = Math.toDegrees(Math.acos(1 - fillRight / radius));
            double lowerY = (radius - radius * Math.sin(Math.toRadians(arcDegrees)));
            float angle = (float) arcDegrees;
            border.moveTo(fillRight, (float) lowerY);
            border.arcTo(new RectF(0, 0, r2, r2), 180 + angle, -angle);
            border.lineTo(0, height - radius);
            border.arcTo(new RectF(0, height - r2, r2, height), 180, -angle);
            border.close();
        } else if (fillRight <= width - radius) {
            border.moveTo(fillRight, 0);
            border.lineTo(radius, 0);
            border.arcTo(new RectF(0, 0, r2, r2), 270, -90);
            border.lineTo(0, height - radius);
            border.arcTo(new RectF(0, height - r2, r2, height), 180, -90);
            border.lineTo(fillRight, height);
            border.close();
        } else {
            // The edge reaches into the right rounded end, and remaining is the gap to the right
            // side. Width 300, progress 95 and radius 24 give remaining 15 and cAngle asin(0.375)
            // ≈ 22°, so the path follows that much of each right corner arc before the full left
            // end. Progress 100 gives 90° and the whole shape.
            float remaining = width - fillRight;
            float cAngle = (float) Math.toDegrees(Math.asin(1 - remaining / radius));
            border.moveTo(fillRight, 0);
            border.arcTo(new RectF(width - r2, 0, width, r2), 270, cAngle);
            border.lineTo(fillRight, height - radius);
            border.arcTo(new RectF(width - r2, height - r2, width, height), 90 - cAngle, cAngle);
            border.lineTo(radius, height);
            border.arcTo(new RectF(0, height - r2, r2, height), 90, 90);
            border.lineTo(0, radius);
            border.arcTo(new RectF(0, 0, r2, r2), 180, 90);
            border.close();
        }
        canvas.drawPath(border, progressPaint);
    }

    public void drawText(Canvas canvas) {
        String label = text;
        if (progress > 0 && progress <= 100) {
            // The label is the default text at 0, progressText in between, and finishText exactly
            // at 100.
            label = progress == 100 ? finishText : progressText;
        }
        Rect bounds = new Rect();
        textPaint.getTextBounds(label, 0, label.length(), bounds);
        // Centres the label horizontally on its measured glyph bounds.
        int x = (canvas.getWidth() - bounds.width()) / 2;
        // Ascent is negative, so y is minus half the line height. Subtracting it from the middle
        // centres the text vertically, e.g. ascent −30 and descent 8 give y = −11 and a baseline
        // at height/2 + 11.
        int y = (int) (textPaint.descent() + textPaint.ascent()) / 2;
        canvas.drawText(label, x, canvas.getHeight() / 2 - y, textPaint);
    }

    public void initProgressPaint() {
        progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        progressPaint.setColor(progressColor);
        progressPaint.setStyle(Paint.Style.FILL_AND_STROKE);
    }

    /**
     * Sets the text without its own invalidate; the invalidate in setProgress redraws both.
     */
    public void updateProgress(String progressText, int progress) {
        this.progressText = progressText;
        setProgress(progress);
    }

    /**
     * sp转为px
     *
     * @param spValue sp值
     * @return px值
     */
    public int spToPx(float spValue) {
        // For example, 14 sp at scaledDensity 2.75 gives 38.5 + 0.5 = 39 px; adding 0.5 rounds to
        // the nearest pixel.
        final float fontScale = getResources().getDisplayMetrics().scaledDensity;
        return (int) (spValue * fontScale + 0.5f);
    }

    public void initTextPaint() {
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(textColor);
        textPaint.setTextSize(textSize);
        textPaint.setStyle(Paint.Style.FILL_AND_STROKE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawContents(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int wMode = MeasureSpec.getMode(widthMeasureSpec);
        int hMode = MeasureSpec.getMode(heightMeasureSpec);
        // AT_MOST, as for wrap_content, or UNSPECIFIED gives the 150 × 48 dp default, e.g. 300 ×
        // 96 px at density 2; an exact size is used as given.
        setMeasuredDimension(wMode == MeasureSpec.AT_MOST || wMode == MeasureSpec.UNSPECIFIED ? dpToPx(defaultWidth) : width, hMode == MeasureSpec.AT_MOST || hMode == MeasureSpec.UNSPECIFIED ? dpToPx(defaultHeight) : height);
    }

    /**
     * 设置背景色
     *
     * @param backgroundColor 颜色值
     */
    @Override
    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
        backgroundPaint.setColor(backgroundColor);
        invalidate();
    }

    /**
     * 设置边框颜色
     *
     * @param borderColor 颜色值
     */
    public void setBorderColor(int borderColor) {
        this.borderColor = borderColor;
        borderPaint.setColor(borderColor);
        invalidate();
    }

    /**
     * 设置边框宽度
     *
     * @param borderWidth 宽度值
     */
    public void setBorderWidth(float borderWidth) {
        this.borderWidth = borderWidth;
        borderPaint.setStrokeWidth(borderWidth);
        invalidate();
    }

    /**
     * 设置完成时的文字
     *
     * @param finishText 文字
     */
    public void setFinishText(String finishText) {
        this.finishText = finishText;
        invalidate();
    }

    /**
     * 设置进度
     *
     * @param progress 进度(0~100)
     */
    public void setProgress(int progress) {
        // Clamps into 0..100, e.g. 150 becomes 100 and −5 becomes 0.
        this.progress = progress;
        if (this.progress > maxProgress) {
            this.progress = maxProgress;
        }
        if (this.progress < minProgress) {
            this.progress = minProgress;
        }
        invalidate();
    }

    /**
     * 设置进度背景色
     *
     * @param progressColor 颜色值
     */
    public void setProgressColor(int progressColor) {
        this.progressColor = progressColor;
        progressPaint.setColor(progressColor);
        invalidate();
    }

    /**
     * 设置进度时的文字
     *
     * @param progressText 文字
     */
    public void setProgressText(String progressText) {
        this.progressText = progressText;
        invalidate();
    }

    /**
     * 设置默认时的文字
     *
     * @param text 文字
     */
    public void setText(String text) {
        this.text = text;
        invalidate();
    }

    /**
     * 设置文字颜色
     *
     * @param textColor 颜色值
     */
    public void setTextColor(int textColor) {
        this.textColor = textColor;
        textPaint.setColor(textColor);
        invalidate();
    }

    /**
     * 设置文字大小
     *
     * @param textSize 大小值
     */
    public void setTextSize(int textSize) {
        // Paint applies this size as pixels, unlike the sp default read at construction.
        this.textSize = textSize;
        textPaint.setTextSize(textSize);
        invalidate();
    }
}
