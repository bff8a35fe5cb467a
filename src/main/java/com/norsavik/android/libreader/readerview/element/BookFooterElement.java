/*
 * Draws the page footer: progress text at the left, the time text toward the right and a battery
 * icon at the right edge, all with one Paint. applySettings copies text size, color and top margin
 * from BookSettingParams, then updateLayout scales the battery bitmap to the text ascent and
 * measures where the time text starts. setTimeText re-measures that start whenever the time
 * changes. The battery bitmap is held through a SoftReference and decoded again from resources
 * once the reference has been cleared.
 */
package com.norsavik.android.libreader.readerview.element;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.norsavik.android.libreader.R;
import com.norsavik.android.libreader.readerview.ReaderSettingParams;
import com.norsavik.android.libreader.readerview.ResElement;
import com.norsavik.android.libreader.readerview.bookreader.BookSettingParams;

import java.lang.ref.SoftReference;

/**
 * 页脚元素 显示页码、时间、电池信息
 */
public class BookFooterElement extends ResElement {

    private BookSettingParams settings;

    // 页脚渲染相关参数
    private Paint paint;

    // 电池图标宽度与右边距之和
    private int totalWidth;

    private int paddingTop;

    // 时间文字起点距页面右侧的宽度
    private float timeTextWidth;

    // 页脚文字高度
    private int contentHeight;

    // 电池图标相关
    private int bitmapWidth;
    private int bitmapHeight;
    private Rect srcRect;
    private Rect dstRect;
    private SoftReference<Bitmap> cachedBitmap;
    private String pageText;

    // 指示时间
    private String timeText;

    private int batteryLevel;
    /**
     * Eleven entries for levels 0 to 10; levels 0 and 1 both show battery_level_1.
     */
    private final int[] batteryLevelResIds = new int[]{
            R.drawable.battery_level_1, R.drawable.battery_level_1, R.drawable.battery_level_2,
            R.drawable.battery_level_3, R.drawable.battery_level_4, R.drawable.battery_level_5,
            R.drawable.battery_level_6, R.drawable.battery_level_7, R.drawable.battery_level_8,
            R.drawable.battery_level_9, R.drawable.battery_level_10
    };

    public BookFooterElement(BookSettingParams settings) {

        timeText = "00:00";
        pageText = "0.00%";

        paint = new Paint();
        paint.setAntiAlias(true);
        srcRect = new Rect();
        dstRect = new Rect();
        // Starting level, used by the first applySettings to pick the icon.
        batteryLevel = 8;
        applySettings(settings);
    }

    private Bitmap loadBatteryBitmap() {
        // The cached bitmap is reused unless it was never decoded or its SoftReference was cleared
        // by clearCache or the garbage collector; then the icon for the current batteryLevel is
        // decoded and cached again.
        Bitmap bitmap = cachedBitmap != null ? cachedBitmap.get() : null;
        if (bitmap == null) {
            bitmap = BitmapFactory.decodeResource(settings.getContext().getResources(),
                    batteryLevelResIds[batteryLevel]);
            cachedBitmap = new SoftReference<>(bitmap);
        }
        return bitmap;
    }

    private void updateLayout() {
        Bitmap battery = loadBatteryBitmap();
        int bw = battery.getWidth();
        int bh = battery.getHeight();
        bitmapHeight = getAscent(paint);
        // Scales the icon to the text ascent keeping its aspect ratio: a 40x20 bitmap with ascent
        // 30 gets height 30 and width 40 / (20 / 30) = 60.
        bitmapWidth = (int) (bw * 1f / (bh * 1f / bitmapHeight));
        totalWidth = bitmapWidth + settings.pageMarginRight;
        // Distance from the page's right edge to the left edge of the time text: icon width, right
        // margin, measured time text and spacing.
        timeTextWidth = totalWidth + paint.measureText(timeText) + BookSettingParams.footerSpacing;
        srcRect.set(0, 0, bw, bh);
    }


    @Override
    public void clearCache() {
        if (cachedBitmap != null) {
            cachedBitmap.clear();
        }
    }

    @Override
    public void draw(Canvas canvas) {
        // 绘制页码信息
        canvas.save();
        canvas.translate(getX(), getY());
        canvas.drawText(pageText, 0, getAscent(paint) + paddingTop, paint);
        // getX is subtracted because the canvas is already translated by it, which turns the
        // page-relative position into a local one.
        float timeX = settings.pageWidth - getX() - timeTextWidth;
        canvas.drawText(timeText, timeX, getAscent(paint) + paddingTop, paint);
        int curRight = settings.pageWidth - totalWidth - getX();
        // Centres the icon vertically within the text band that starts below paddingTop.
        int top = paddingTop + (contentHeight - bitmapHeight) / 2;
        dstRect.set(curRight, top, curRight + bitmapWidth, top + bitmapHeight);
        canvas.drawBitmap(loadBatteryBitmap(), srcRect, dstRect, paint);
        canvas.restore();
    }

    @Override
    public int getHeight() {
        return contentHeight + paddingTop;
    }

    @Override
    public void applySettings(ReaderSettingParams settings) {
        this.settings = (BookSettingParams) settings;
        paint.setTextSize(this.settings.footerTextSize);
        paint.setColor(this.settings.footerTextColor);
        paddingTop = this.settings.footerTopMargin;
        // contentHeight has to be measured after the new text size is set, and updateLayout needs
        // both the paint and settings in place.
        contentHeight = getTextHeight(paint);

        // 重新计算电池图标位置
        updateLayout();

        // 更新时间位置
        setTimeText(timeText);
    }

    /**
     * 设置当前电池电量
     */

    public void setBatteryLevel(int batteryLevel) {
        // Out-of-range and unchanged levels return early, so nothing is decoded for them.
        if (batteryLevel < 0 || batteryLevel > 10) {
            return;
        }
        if (this.batteryLevel == batteryLevel) {
            return;
        }
        this.batteryLevel = batteryLevel;
        // 更新图标
        Bitmap battery = BitmapFactory.decodeResource(settings.getContext().getResources(),
                batteryLevelResIds[batteryLevel]);
        cachedBitmap = new SoftReference<>(battery);

        // 重新计算电池图标位置
        updateLayout();
    }

    /**
     * 设置当前阅读进度，当前页码、总页数
     */
    public void setPageProgress(int curPage, int pageCount) {
        // curPage is zero-based, so page 0 of 12 shows as "1/12".
        pageText = String.valueOf((curPage + 1) + "/" + pageCount);
    }


    public void setTimeText(String timeText) {
        this.timeText = timeText;
        // Same sum as in updateLayout, recomputed because the new text can have a different width.
        timeTextWidth = bitmapWidth + paint.measureText(timeText) + BookSettingParams.footerSpacing
                + settings.pageMarginRight;
    }
}
