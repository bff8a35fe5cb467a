/*
 * Lets the user long-press to select text on the current reader page, drag start and end handles
 * to grow the selection into a new digest, and tap existing digests to open popups. onTouchEvent
 * drives it all. ACTION_DOWN hit-tests digests with tryTouchDigest and otherwise schedules a long
 * press. A move past the touch slop either drags a handle through onDragSelection or forwards a
 * synthetic down event to the reader view, and ACTION_UP ends the selection or shows a popup. The
 * steps share selecting, digestState, handleIndex, the in-progress newDigest, and currentRect, the
 * last character rectangle hit by findCharIndex, which the handle layouts read. draw paints the
 * handles and a circular magnifier of the cached page bitmap while selecting; setPages is needed
 * before any digest lookup.
 */
package com.norsavik.android.libreader.readerview.element;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.norsavik.android.libreader.readerview.ReaderSettingParams;
import com.norsavik.android.libreader.readerview.ResElement;
import com.norsavik.android.libreader.readerview.bean.BookDigests;
import com.norsavik.android.libreader.readerview.bookreader.BookReaderView;
import com.norsavik.android.libreader.readerview.bookreader.BookSettingParams;
import com.norsavik.android.libreader.readerview.popwindow.BookDigestsPopWindow;
import com.norsavik.android.libreader.readerview.popwindow.OnPopWinSelectorListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 文本选择控件
 */

public class BookTextSelectorElement extends ResElement {


    /**
     * Magnifier radius as a fraction of page width: a 1080-pixel page gives a 162-pixel radius.
     */
    private static final float HANDLE_SCALE = 0.15f;
    /**
     * Handle size as a fraction of character height: a 50-pixel character gives 20-pixel handles.
     */
    private static final float SELECTION_SCALE = 0.4f;
    private static final int SELECTION_COLOR = Color.parseColor("#eeff7800");
    /** 放大镜的颜色 */
    private static final int HANDLE_COLOR = Color.parseColor("#cccccc");
    /** 文本选择控件的触摸容差 */
    private static final int HANDLE_TOUCH_MARGIN = 3;
    /** 笔记的颜色 */
    private static final int DIGEST_COLOR = Color.parseColor("#66a87b1c");

    /**
     * Fires after the long-press delay and uses currentPoint at that moment, which small moves
     * within the touch slop may have shifted from the down point.
     */
    private class LongPressRunnable implements Runnable {
        @Override
        public void run() {
            BookTextSelectorElement.this.onLongPress(currentPoint.x, currentPoint.y);
        }
    }

    // 选择状态下的动作
    private int handleIndex;
    /**
     * Set by tryTouchDigest on each down: 0 when no digest was hit, 1 when a digest's tip area was
     * hit, 2 when a character inside a digest was hit.
     */
    private int digestState;
    private boolean selecting;
    /**
     * Becomes true once a move strays beyond the touch slop, stays true until the next down, and
     * blocks the long press.
     */
    private boolean moved;
    /**
     * Set on each down and cleared by forwardClick, so a gesture forwards at most one click to the
     * reader view.
     */
    private boolean pressed = false;
    /**
     * Whether this element keeps the current gesture; onTouchEvent returns true while this or
     * selecting is set.
     */
    private boolean touchHeld = false;
    private Handler handler = new Handler(Looper.getMainLooper());


    // 控件
    private BookReaderView readerView;
    private Context context;
    private ViewConfiguration viewConfiguration;
    private BookSettingParams settings;
    private LongPressRunnable longPressRunnable;


    private List<BookPageData> pages;
    private BookDigests newDigest;
    private BookDigestsPopWindow digestPopWindow;

    private PointF downPoint;
    private PointF currentPoint;
    private Path path;

    private Rect currentRect;
    private Rect startHandleRect;
    private Rect endHandleRect;


    private int touchSlop;
    private int handleRadius;

    private Paint selectionPaint;
    private Paint handlePaint;
    private BookDigests selectedDigest;
    private OnPopWinSelectorListener popWinListener;

    public BookTextSelectorElement(BookReaderView view, ReaderSettingParams settings) {
        this.readerView = view;
        this.context = view.getContext();
        applySettings(settings);
        initialize();

    }

    private void initialize() {
        viewConfiguration = ViewConfiguration.get(context);
        touchSlop = viewConfiguration.getScaledTouchSlop();

        selecting = false;

        downPoint = new PointF();
        currentPoint = new PointF();

        selectionPaint = new Paint();
        selectionPaint.setColor(SELECTION_COLOR);
        selectionPaint.setStyle(Paint.Style.STROKE);
        selectionPaint.setAntiAlias(true);

        handlePaint = new Paint();
        handlePaint.setColor(HANDLE_COLOR);
        handlePaint.setStrokeWidth(8);
        handlePaint.setStyle(Paint.Style.STROKE);
        handlePaint.setAntiAlias(true);

        path = new Path();
        // Uses settings, which the constructor set through applySettings before calling this
        // method.
        handleRadius = (int) (settings.pageWidth * HANDLE_SCALE);

        currentRect = new Rect();

        digestPopWindow = new BookDigestsPopWindow(context, this);
        setOnPopWinSelectorListener(digestPopWindow);
    }

    private void invalidateView() {
        readerView.refresh();
    }

    /**
     * 在指定的位置开启长按操作
     *
     * @param x
     *         x坐标
     * @param y
     *         y坐标
     */
    private void onLongPress(float x, float y) {

        Log.e("reader_debug", "长按成功");
        if (newDigest != null || selecting || moved) return;
        // findCharIndex also stores the hit character's rectangle in currentRect, which both
        // handle layouts below read. The new one-character digest therefore gets handles on both
        // edges of that character.
        int index = findCharIndex((int) x, (int) y);
        if (index == -1) return;

        createDigest();
        newDigest.setPosition(index);
        newDigest.setCount(1);
        // 0 marks a fresh selection whose drag direction is not known yet.
        handleIndex = 0;
        layoutStartHandle();
        layoutEndHandle();
        setSelecting(true);


    }

    private void onDragSelection(MotionEvent ev) {
        int index = findCharIndex((int) ev.getX(), (int) ev.getY());
        if (index != -1 && handleIndex != -1) {
            // handleIndex is 0 for a fresh selection, 1 for the start handle, 2 for the end handle
            // and -1 for none.
            switch (handleIndex) {
                case 0:
                    // The first drag picks a side: a character before the anchor turns this into
                    // the start handle, one after it into the end handle, and the call repeats
                    // with that handle. The anchor character itself changes nothing.
                    if (index < newDigest.getPosition()) {
                        handleIndex = 1;
                        onDragSelection(ev);
                    } else if (index > newDigest.getPosition()) {
                        handleIndex = 2;
                        onDragSelection(ev);
                    }
                    break;
                case 1:
                    // Moving the start keeps the exclusive end fixed: position 10, count 5 (end
                    // 15) dragged to 7 gives position 7, count 8. Indexes at or past the end are
                    // ignored.
                    int end = newDigest.getPosition() + newDigest.getCount();
                    if (index < end) {
                        newDigest.setPosition(index);
                        newDigest.setCount(end - index);
                        layoutStartHandle();
                    }
                    break;
                case 2:
                    int start = newDigest.getPosition();
                    if (index > newDigest.getPosition()) {
                        // The end includes the touched character: position 10 dragged to 14 gives
                        // count 5.
                        newDigest.setCount(index - start + 1);
                        layoutEndHandle();
                    }
                    break;
            }
        }
        invalidateView();
    }

    /**
     * 向下一级派发点击事件
     *
     * @param ev
     *         触摸事件
     */
    private void forwardClick(MotionEvent ev) {
        // Acts once per press. When a popup is showing, the tap only closes it and the gesture
        // stays with this element.
        if (pressed) {
            pressed = false;
            touchHeld = false;
            setDigestState(0);
            if (digestPopWindow != null && digestPopWindow.isShowing()) {
                dismissPopup();
                touchHeld = true;
            } else {
                // Otherwise a copy of the event is turned into ACTION_DOWN at the original down
                // point, passed to the reader view, then recycled.
                MotionEvent event = MotionEvent.obtain(ev);
                event.setAction(MotionEvent.ACTION_DOWN);
                event.setLocation(downPoint.x, downPoint.y);
                readerView.onTouchEvent(event);
                event.recycle();
            }
        }
    }

    /**
     * 注册长按操作
     *
     * @param timeoutOffset
     *         超时时间
     */
    private void scheduleLongPress(int timeoutOffset) {
        cancelLongPress();
        longPressRunnable = new LongPressRunnable();
        // The system long-press timeout shortened by timeoutOffset, with a floor of 150 ms.
        // Example: 500 with an offset of 400 would give 100, which is raised to 150.
        int timeout = ViewConfiguration.getLongPressTimeout();
        timeout -= timeoutOffset;
        if (timeout < 150) timeout = 150;
        handler.postDelayed(longPressRunnable, timeout);
    }


    /**
     * 取消长按
     */
    private void cancelLongPress() {
        if (longPressRunnable == null) return;
        // Only removes the posted runnable; the reference is kept.
        handler.removeCallbacks(longPressRunnable);
    }

    /**
     * 计算起始控件的区域
     */
    private void layoutStartHandle() {
        if (currentRect == null) return;
        if (startHandleRect == null) startHandleRect = new Rect();
        // right holds the character's bottom. The handle is centred on the left edge and reaches
        // from size above the character's top down to its bottom. Example: top 100, bottom 150,
        // left 200 give size 20 and (190, 80, 210, 150).
        int right = currentRect.bottom;
        int left = currentRect.left;
        int top = currentRect.top;
        int size = (int) ((right - top) * SELECTION_SCALE);
        startHandleRect.set(left - size / 2, right - (right - top + size), left + size / 2, right);
    }

    /**
     * 计算结束控件的区域
     */
    private void layoutEndHandle() {
        if (currentRect == null) return;
        if (endHandleRect == null) endHandleRect = new Rect();
        int top = currentRect.top;
        int right = currentRect.right;
        int bottom = currentRect.bottom;
        int size = (int) ((bottom - top) * SELECTION_SCALE);
        // Centred on the right edge, from the character's top to size below its bottom. Example:
        // top 100, bottom 150, right 300 give (290, 100, 310, 170).
        endHandleRect.set(right - size / 2, top, right + size / 2, bottom - top + size + top);
    }

    /**
     * 选择在位置开启的控件
     *
     * @param ev
     *         坐标x,y
     * @return 控件的选择
     */
    private int pickHandle(MotionEvent ev) {
        int x = (int) ev.getX();
        int y = (int) ev.getY();

        // The start handle is tested first, so where both enlarged areas overlap the start handle
        // wins. A miss sets -1, and ACTION_UP then ends the selection.
        if (isNear(x, y, startHandleRect, HANDLE_TOUCH_MARGIN)) {
            handleIndex = 1;
        } else if (isNear(x, y, endHandleRect, HANDLE_TOUCH_MARGIN)) {
            handleIndex = 2;
        } else {
            handleIndex = -1;
        }
        invalidateView();
        return handleIndex;
    }


    /**
     * 找到所在位置的字符矩形
     *
     * @param index
     *         在页面上的位置
     * @return 该位置上的矩形
     */
    private Rect findRectAt(int index) {
        BookPageData page = currentPage();
        if (page == null || page.getDataList().size() == 0) return null;
        BookLineData lineData = null;
        for (BookData data : page.getDataList()) {
            if (!(data instanceof BookLineData)) continue;
            BookLineData line = (BookLineData) data;
            // Matches by position rather than by point, with the line end inclusive. The result is
            // null when no line holds the index or the index has no character rectangle.
            if (line.getStart() <= index && line.getEnd() >= index) {
                lineData = line;
                break;
            }

        }
        if (lineData == null) return null;
        return lineData.getCharAreas().get(index);
    }


    /**
     * 找到位置上字符的索引
     *
     * @param x
     *         x坐标
     * @param y
     *         y坐标
     * @return 字符索引
     */
    private int findCharIndex(int x, int y) {
        BookPageData page = currentPage();
        if (page == null || page.getDataList().size() == 0) return -1;
        BookLineData lineData = null;
        for (BookData data : page.getDataList()) {
            if (!(data instanceof BookLineData)) continue;
            BookLineData line = (BookLineData) data;
            if (line.getLineArea().contains(x, y)) {
                lineData = line;
                break;
            }
        }
        if (lineData == null) return -1;
        for (int i = 0; i < lineData.getCharAreas().size(); i++) {
            int index = lineData.getCharAreas().keyAt(i);
            Rect rect = lineData.getCharAreas().get(index);
            // A point left of the line's first character selects that character, and a point right
            // of its last selects the last, so touches in a line's margins still hit. The matched
            // rectangle becomes currentRect.
            if ((i == 0 && x < rect.left) || rect.contains(x, y) || (i == lineData.getCharAreas().size() - 1 && x >= rect.right)) {
                currentRect = rect;
                return index;
            }
        }
        // When no character in the line matches, currentRect is taken from the entry for key -1
        // and -1 is returned.
        currentRect = lineData.getCharAreas().get(-1);
        return -1;
    }

    /**
     * 绘制开始控件
     */
    private void drawStartHandle(Canvas canvas) {
        float cx = startHandleRect.centerX();
        // The circle's diameter equals the handle width and sits at the top, with the stem running
        // down to the bottom. For the start-handle example this gives a circle centred at y 90
        // with radius 10 and a stem from 100 to 150.
        float cy = startHandleRect.top + (startHandleRect.right - startHandleRect.left) / 2f;
        float r = (startHandleRect.right - startHandleRect.left) / 2f;
        selectionPaint.setStrokeWidth(r / 3f);
        canvas.drawCircle(cx, cy, r, selectionPaint);
        canvas.drawLine(cx, cy + r, cx, startHandleRect.bottom, selectionPaint);
    }

    /**
     * 绘制结束控件
     */
    private void drawEndHandle(Canvas canvas) {
        float cx = endHandleRect.centerX();
        // Mirror of the start handle: the circle sits at the bottom of the rectangle and the stem
        // runs from the top down to the circle.
        float cy = endHandleRect.bottom - (endHandleRect.right - endHandleRect.left) / 2f;
        float r = (endHandleRect.right - endHandleRect.left) / 2f;
        selectionPaint.setStrokeWidth(r / 3f);
        canvas.drawCircle(cx, cy, r, selectionPaint);
        canvas.drawLine(cx, endHandleRect.top, cx, cy - r, selectionPaint);
    }

    /** 获取当前的页面数据 */
    private BookPageData currentPage() {
        return readerView.getCurrentPageData();
    }

    /**
     * 获取开始的控件方块
     *
     * @return 开始控件的方块
     */
    public Rect getStartHandleRect() {
        return startHandleRect;
    }

    public List<BookDigests> getDigestsAt(int index) {
        // An index out of range gives null rather than throwing.
        if (index >= 0 && index < pages.size()) {
            return pages.get(index).getDigests();
        }
        return null;
    }

    public BookDigests getSelectedDigest() {
        return selectedDigest;
    }

    /**
     * 获取控件宽度
     *
     * @return 控件的宽度
     */
    public int getViewWidth() {
        return settings.pageWidth;
    }

    /**
     * 创建一个笔记
     */
    protected void createDigest() {
        BookPageData page = currentPage();
        // With no current page no digest can be built, so this throws instead of returning.
        if (page == null)
            throw new NullPointerException("当前为空页面，无法生成笔记");
        newDigest = new BookDigests();
        // Id -1 and the current time mark a digest that has not been saved.
        newDigest.setId(-1L);
        newDigest.setDate(System.currentTimeMillis());
        newDigest.setAuthor(page.getAuthor());
        newDigest.setContentId(page.getBookId());
        newDigest.setContentName(page.getBookName());
        newDigest.setChaptersId(page.getChapterId());
        newDigest.setChaptersName(page.getChapterName());
        newDigest.setBgColor(DIGEST_COLOR);
        newDigest.setUrl(page.getLogoUrl());
    }

    protected void dismissPopup() {
        if (popWinListener != null) popWinListener.dismissPopup();
    }

    protected void notifyPopupDismiss() {
        // Asks the popup listener for its edit menu at (0, 0); it is called on ACTION_UP after a
        // handle drag.
        if (popWinListener != null) popWinListener.showEditMenu(0, 0);
    }

    protected void showPopupAtDigest() {
        if (popWinListener != null) {
            // Places the menu at the top-left of the digest's first character, falling back to the
            // touch point when that rectangle is not found.
            Rect rect = findRectAt(selectedDigest.getPosition());
            float x = currentPoint.x;
            float y = currentPoint.y;
            if (rect != null) {
                x = rect.left;
                y = rect.top;
            }
            popWinListener.showMenu(x, y);
        }
    }

    protected void showPopupAtPoint() {
        if (popWinListener != null) popWinListener.showTip(currentPoint.x, currentPoint.y);
    }

    public void saveDigest() {
        // Adds the in-progress digest to the list of the page at the reader's current index and
        // clears it. It needs setPages and a digest from createDigest.
        getDigestsAt(readerView.getCurrentIndex()).add(newDigest);
        newDigest = null;
    }


    public void setDigestState(int state) {
        // The listener is told only about real changes.
        if (digestState != state && readerView.getOnBookViewListener() != null)
            readerView.getOnBookViewListener().onDigestStateChanged(state);
        digestState = state;
    }

    public void setPages(List<BookPageData> pages) {
        this.pages = pages;
    }

    public void setSelecting(boolean selecting) {
        if (this.selecting != selecting && readerView.getOnBookViewListener() != null)
            readerView.getOnBookViewListener().onSelectingChanged(selecting);
        this.selecting = selecting;
        // Leaving selection discards the unsaved digest and the handle rectangles and closes the
        // popup.
        if (!this.selecting) {
            handleIndex = -1;
            newDigest = null;
            startHandleRect = null;
            endHandleRect = null;
            currentRect = null;
            dismissPopup();
        }
        invalidateView();
    }

    @Override
    public void release() {
        cancelLongPress();
        dismissPopup();
        readerView = null;
        context = null;
    }

    @Override
    public void draw(Canvas canvas) {
        // Handles are drawn only while selecting; the magnifier also needs a grabbed handle.
        if (!selecting) return;
        // 绘制控件
        drawStartHandle(canvas);
        drawEndHandle(canvas);
        // 绘制游标
        drawCursor(canvas);
    }

    @Override
    public int getHeight() {
        return settings.pageHeight;
    }

    @Override
    public void applySettings(ReaderSettingParams settings) {
        this.settings = (BookSettingParams) settings;
    }

    public boolean tryTouchDigest(float x, float y) {
        selectedDigest = null;
        // No digest is picked while a selection is active.
        if (selecting) return false;
        List<BookDigests> digests = getDigestsAt(readerView.getCurrentIndex());
        if (digests == null) return false;
        // 点是否在线上
        for (BookDigests digest : digests) {
            if (digest.getTipArea() == null) continue;
            // Mark rects are tested first (state 1), then characters within the digest range
            // (state 2), where the range end is exclusive.
            if (isNear((int) x, (int) y, digest.getTipArea(), HANDLE_TOUCH_MARGIN)) {
                selectedDigest = digest;
                setDigestState(1);
                return true;
            }
        }

        if (digests.size() >= 0) {
            // 在itemrect内，如果下标超出section就无效。
            int index = findCharIndex((int) x, (int) y);
            for (BookDigests digest : digests) {
                if (index != -1 && index >= digest.getPosition() && index < digest.getPosition() + digest.getCount()) {
                    setDigestState(2);
                    selectedDigest = digest;
                    return true;
                }
            }
        }
        setDigestState(0);
        return false;
    }


    /**
     * 在触摸区域内，矩形左右各向外扩散times倍宽度，上下各扩展10像素。
     *
     * @param x
     *         x坐标.
     * @param y
     *         y坐标
     * @param rect
     *         矩形
     * @param times
     *         宽度缩放倍数
     * @return x, y坐标是否在矩形区域内。
     */
    protected boolean isNear(int x, int y, Rect rect, int times) {
        // Example: a 20-pixel-wide rectangle with times 3 grows 60 pixels on each side, while a
        // zero-width rectangle grows only vertically.
        if (new Rect(rect.left - rect.width() * times, rect.top - 10, rect.right + rect.width() * times, rect.bottom + 10).contains(x, y))
            return true;
        return false;
    }

    public void commitSelectedDigest() {
        // Hands the selected digest to the reader view and clears the choice.
        readerView.addDigest(selectedDigest);
        selectedDigest = null;
    }


    public boolean onTouchEvent(MotionEvent ev) {
        boolean res = false;
        // Every event updates currentPoint, which the long-press runnable, the popups and the
        // magnifier read.
        currentPoint.set(ev.getX(), ev.getY());
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                moved = false;
                touchHeld = true;
                pressed = true;
                downPoint.set(ev.getX(), ev.getY());
                // digestState and selectedDigest are set before anything else is decided. The long
                // press is armed only when no digest was hit and no selection is showing; during a
                // selection the touch picks a handle instead.
                tryTouchDigest(ev.getX(), ev.getY());
                if (!selecting) {
                    if (digestState == 0) // 未触碰笔记时
                        scheduleLongPress(0);
                } else {
                    pickHandle(ev);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Movement is measured from the down point, and once past the slop, moved stays
                // true for the rest of the gesture.
                if (PointF.length(ev.getX() - downPoint.x, ev.getY() - downPoint.y) > touchSlop) {
                    moved = true;
                }
                if (moved) {
                    cancelLongPress();
                    if (selecting) {
                        dismissPopup();
                        onDragSelection(ev);
                    } else {
                        // Outside a selection, a drag is handed to the reader view as a down event
                        // at the original point. This happens once per gesture because
                        // forwardClick clears pressed.
                        forwardClick(ev);
                    }

                }
                break;
            case MotionEvent.ACTION_CANCEL:
                touchHeld = false;
                cancelLongPress();
                break;
            case MotionEvent.ACTION_UP:
                res = touchHeld = false;
                cancelLongPress();

                if (selecting) {
                    // Lifting without a grabbed handle ends the selection and consumes the tap;
                    // after a handle drag the edit menu is requested instead.
                    if (handleIndex == -1) {
                        setSelecting(false);
                        res = touchHeld = true;
                    } else {
                        notifyPopupDismiss();
                    }
                    handleIndex = -1;
                } else {
                    // A tip-area hit shows the tip at the finger, a text hit shows the menu at the
                    // digest, and anything else goes to the reader view.
                    if (digestState == 1) {
                        showPopupAtPoint();
                        res = touchHeld = true;
                    } else if (digestState == 2) {
                        showPopupAtDigest();
                        res = touchHeld = true;
                    } else {
                        forwardClick(ev);
                    }
                }
                invalidateView();
                break;
        }
        // res is set true only together with touchHeld, so this returns touchHeld or selecting.
        return (touchHeld || selecting) ? true : res;
    }

    public void setOnPopWinSelectorListener(OnPopWinSelectorListener listener) {
        this.popWinListener = listener;
    }

    /**
     * 绘制游标
     */
    public void drawCursor(Canvas canvas) {

        if (handleIndex == -1) return;

        int x = (int) currentPoint.x;
        int y = (int) currentPoint.y;
        int offsetY = handleRadius;
        int handleY;
        // x is clamped so the circle stays within the page width.
        if (x - handleRadius < 0) x = handleRadius;
        else if (x + handleRadius > settings.pageWidth) x = settings.pageWidth - handleRadius;
        // Near the top, the circle is fixed three radii down and shows the content one radius
        // down. Otherwise it floats two radii above the finger, with y clamped to one radius above
        // the page bottom.
        if (y - handleRadius * 2 < 0) {
            handleY = handleRadius * 2 + handleRadius;
        } else {
            if (y + handleRadius > settings.pageHeight) y = settings.pageHeight - handleRadius;
            handleY = y - handleRadius * 2;
            offsetY = y;
        }

        path.reset();
        path.addCircle(x, handleY, handleRadius, Path.Direction.CW);
        canvas.save();
        canvas.clipPath(path);
        // The horizontal offset is zero and the vertical shift is handleY minus offsetY, so the
        // page content at the finger's height appears inside the circle. Example: radius 162 and y
        // 800 give handleY 476 and a shift of -324.
        canvas.drawBitmap(readerView.getCurrentCacheBitmap(), -x + x, -offsetY + handleY, handlePaint);
        canvas.drawCircle(x, handleY, handleRadius, handlePaint);
        canvas.restore();
    }

    public BookReaderView getReaderView() {
        return readerView;
    }

    public List<BookDigests> getDigestsWithEditing(int index) {
        // Returns a new list, so adding the unsaved digest leaves the page's own list untouched.
        List<BookDigests> digests = new ArrayList<>();
        digests.addAll(getDigestsAt(index));
        if (newDigest != null) digests.add(newDigest);
        return digests;
    }


    public BookDigests fillDigestText() {
        BookPageData page = pages.get(readerView.getCurrentIndex());
        // The text is the page content from position for count characters, with the end exclusive;
        // a digest must be in progress.
        newDigest.setContent(page.getContent().substring(newDigest.getPosition(),
                newDigest.getPosition() + newDigest.getCount()));
        return newDigest;
    }
}
