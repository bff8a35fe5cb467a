/*
 * Abstract page-turning reader view that draws numbered pages through a small bitmap cache and
 * hands touch input and turn animations to a PageAnimController. Subclasses paint a page into an
 * offscreen canvas in onDrawPage. drawPage stores that result in a PageSnapshotCache and replays
 * it on later frames until refreshPage repaints it or its slot is reused. Two indices drive
 * turning: currentPage is the committed page and requestPage the target of a turn in progress,
 * which the controller confirms or rolls back through settleCurrentPage. Valid pages lie in the
 * half-open range from startPage to endPage. setPageAnim must run before touch events or animated
 * turns, because those paths use the controller directly.
 */
package com.norsavik.android.libreader.readerview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.norsavik.android.libreader.pageanim.PageAnimController;
import com.norsavik.android.libreader.utils.ReaderInfoUtils;

public abstract class BaseReaderView extends View implements PageAnimController.PageCarver {

    protected int contentWidth;
    protected int contentHeight;
    /**
     * Sentinel for the blank page: resetCurrentPage selects it, and drawPage and refreshPage paint
     * it with onDrawBlankPage instead of onDrawPage. It is not the -1 set by initView, which
     * drawPage simply skips when startPage is 0 or more.
     */
    protected final int invalidPageIndex = Integer.MIN_VALUE + 1;
    protected int animType = 1;
    private boolean needAnime = true;
    /**
     * 当前页的页索引
     */
    protected int currentPage;
    /**
     * Page a turn is heading to. settleCurrentPage copies it into currentPage on success or resets
     * it to currentPage on cancel, and finishPageAnim reports it to onPageSelected.
     */
    private int requestPage;
    private PageAnimController animController;
    private PageSnapshotCache snapshotCache;
    private int startPage;
    private int endPage;

    public BaseReaderView(Context context) {
        super(context);
        initView();
    }

    public BaseReaderView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public BaseReaderView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public BaseReaderView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    /**
     * Under EXACTLY the parent's height is kept. Otherwise the height is capped at
     * ReaderInfoUtils.getScreenHeight, and a zero size becomes that value: if it returns 2340,
     * AT_MOST 3000 yields 2340, still packed with the AT_MOST mode.
     */
    private int measureHeight(int heightMeasureSpec) {
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        if (heightMode != MeasureSpec.EXACTLY) {
            int maxHeight = ReaderInfoUtils.getScreenHeight(getContext());
            if (heightSize > 0) {
                heightSize = Math.min(maxHeight, heightSize);
            } else {
                heightSize = maxHeight;
            }
        }
        return MeasureSpec.makeMeasureSpec(heightSize, heightMode);
    }

    private int measureWidth(int widthMeasureSpec) {

        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);

        if (widthMode != MeasureSpec.EXACTLY) {

            int maxWidth = ReaderInfoUtils.getScreenWidth(getContext());

            if (widthSize > 0) {
                widthSize = Math.min(maxWidth, widthSize);
            } else {
                widthSize = maxWidth;
            }
        }
        return MeasureSpec.makeMeasureSpec(widthSize, widthMode);
    }

    private void initView() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        currentPage = -1;
        requestPage = -1;
        // Three slots: once three distinct pages are cached, drawing a fourth reuses the bitmap of
        // the least recently used one.
        snapshotCache = new PageSnapshotCache(3);
    }

    /**
     * 设置翻页动画类型
     *
     * @param animType 动画类型
     */
    public void setPageAnim(int animType, boolean isMustRefresh) {
        // Rebuilds the controller on first use, on a type change or when forced; an identical
        // request keeps the running controller and its state.
        if (animController == null || this.animType != animType || isMustRefresh) {
            this.animType = animType;
            if (animController != null)
                animController.release(this);
            animController = PageAnimController.createController(getContext(), animType);
        }
    }

    /**
     * Both indices move to the blank-page sentinel, so the next frame shows onDrawBlankPage
     * output; postInvalidate allows calling this from any thread.
     */
    public void resetCurrentPage() {
        currentPage = invalidPageIndex;
        requestPage = invalidPageIndex;
        postInvalidate();
    }

    public void setPageRange(int startPage, int endPage) {
        this.startPage = startPage;
        this.endPage = endPage;
    }

    /**
     * Callers set requestPage before calling, since only the two indices go to the controller.
     * Without animation the turn completes at once: finishPageAnim reports requestPage to
     * onPageSelected first, and only then settleCurrentPage commits it, so onPageSelected still
     * sees the old currentPage.
     */
    public void animatePageTurn(int startIndex, int endIndex) {
        if (needAnime) {
            animController.startPageAnim(startIndex, endIndex, true, this);
        } else {
            finishPageAnim(false);
            settleCurrentPage(false);
        }
    }

    public void animatePageTurn(int startIndex, int endIndex, boolean isNext) {
        if (needAnime) {
            animController.startPageAnim(startIndex, endIndex, isNext, this);
        } else {
            finishPageAnim(false);
            settleCurrentPage(false);
        }
    }

    @Override
    public void settleCurrentPage(boolean isCancel) {
        if (!isCancel) {
            currentPage = requestPage;
            onPageCommitted(currentPage);
        } else {
            requestPage = currentPage;
        }
    }

    @Override
    public Integer getPrevPage() {
        int index = currentPage - 1;
        onPageChanging(currentPage, index);
        if (index < endPage && index >= startPage) {
            requestPage = index;
            return requestPage;
        } else {
            return null;
        }
    }

    @Override
    public Integer getNextPage() {
        int index = currentPage + 1;
        onPageChanging(currentPage, index);
        if (index < endPage && index >= startPage) {
            requestPage = index;
            return requestPage;
        } else {
            return null;
        }
    }

    @Override
    public int getContentHeight() {
        return contentHeight;
    }

    @Override
    public int getContentWidth() {
        return contentWidth;
    }

    public Bitmap getCurrentCacheBitmap() {
        return getSnapshotBitmap(currentPage);
    }

    @Override
    public int getCurrentPageIndex() {
        return currentPage;
    }

    public int getEndPage() {
        return endPage;
    }

    @Override
    public int getPageBackgroundColor() {
        return Color.WHITE;
    }

    @Override
    public int getScreenHeight() {
        return contentHeight;
    }

    @Override
    public int getScreenWidth() {
        return contentWidth;
    }

    public int getStartPage() {
        return startPage;
    }

    /**
     * 绘制页
     *
     * @param canvas    画布
     * @param pageIndex 需要绘制的页索引
     */
    @Override
    public void drawPage(Canvas canvas, int pageIndex) {
        //绘制空白页
        if (pageIndex == invalidPageIndex) {
            PageSnapshot snap = snapshotCache.findSnapshot(pageIndex);
            if (snap == null) {
                snap = snapshotCache.getOrCreate(pageIndex);
                Canvas c = snap.getCanvas(contentWidth, contentHeight);
                onDrawBlankPage(c);
                snap.drawTo(canvas);
            } else {
                snap.drawTo(canvas);
            }
            return;
        }

        if (pageIndex >= startPage && pageIndex < endPage) {
            PageSnapshot snap = snapshotCache.findSnapshot(pageIndex);
            if (snap == null) {
                // draw page after update snapshot canvas
                snap = snapshotCache.getOrCreate(pageIndex);
                // getCanvas allocates a bitmap of the current content size on first use or clears
                // a reused one, so the subclass paints onto an empty page.
                Canvas c = snap.getCanvas(contentWidth, contentHeight);
                onDrawPage(c, pageIndex);
                snap.drawTo(canvas);
            } else {
                // simple draw snapshot
                snap.drawTo(canvas);
            }
        }
    }

    /**
     * 绘制空白页
     */
    protected void onDrawBlankPage(Canvas canvas) {

    }

    /**
     * 绘制页面
     */
    protected abstract void onDrawPage(Canvas canvas, int pageIndex);

    /**
     * Reports the target once the animation ends; a cancelled animation reports nothing, and
     * settleCurrentPage handles the index rollback.
     */
    @Override
    public void finishPageAnim(boolean isCancel) {
        if (!isCancel) {
            onPageSelected(requestPage);
        }
    }

    @Override
    public void refresh() {
        invalidate();
    }

    /**
     * 跳转到下一页
     */
    public void goToNextPage() {
        int startIndex = currentPage;
        requestPage = startIndex + 1;
        if (requestPage >= endPage)
            return;
        animatePageTurn(startIndex, requestPage);
    }

    /**
     * 跳转到上一页
     */
    public void goToPrevPage() {
        int startIndex = currentPage;
        requestPage = startIndex - 1;
        if (requestPage < startPage)
            return;
        animatePageTurn(startIndex, requestPage, false);
    }

    /**
     * Recycles every cached bitmap and empties the cache; bitmaps handed out by getSnapshotBitmap
     * become unusable, and later frames rebuild pages through onDrawPage.
     */
    public void recycleSnapshots() {
        snapshotCache.releaseAll();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The controller draws animation frames when it has one to show; when it returns false, or
        // before setPageAnim, the current page is drawn from the cache.
        if (animController == null || !animController.draw(canvas, this))
            drawPage(canvas, currentPage);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = measureWidth(widthMeasureSpec);
        int h = measureHeight(heightMeasureSpec);
        setMeasuredDimension(w, h);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // These sizes go to every snapshot bitmap created afterwards, so they must be positive
        // before a page is first drawn, as Bitmap.createBitmap rejects zero dimensions.
        this.contentWidth = getMeasuredWidth();
        this.contentHeight = getMeasuredHeight();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true consumes each event, so the view keeps receiving the whole gesture after
        // ACTION_DOWN; setPageAnim must have run first.
        animController.onTouchEvent(event, this);
        return true;
    }

    /**
     * 当{@link BaseReaderView#currentPage}被设置后通知
     */
    public abstract void onPageCommitted(int pageIndex);

    /**
     * 当滑动过程中通知页面，不管是取消还是确定翻页,可以通过{@link BaseReaderView#currentPage}获取当前页码
     */
    public abstract void onPageChanging(int oldPageIndex, int newPageIndex);

    /**
     * 动画执行完成后通知页面
     *
     * @param pageIndex 当前页的索引值
     */
    public abstract void onPageSelected(int pageIndex);

    public void clearSnapshots() {
        recycleSnapshots();
    }

    public void goToStartPage() {
        requestPage = startPage;
        animatePageTurn(currentPage, requestPage);
    }

    public void goToPage(int index) {
        requestPage = index;
        animatePageTurn(currentPage, requestPage);
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
        this.requestPage = currentPage;
        postInvalidate();
    }

    public void setEndPage(int endPage) {
        this.endPage = endPage;
    }

    public void setNeedAnime(boolean needAnime) {
        this.needAnime = needAnime;
    }

    public void setStartPage(int startPage) {
        this.startPage = startPage;
    }

    /**
     * 更新当前页快照
     */
    public void refreshCurrentPage() {
        refreshPage(currentPage);
    }

    /**
     * 刷新指定页
     */
    public void refreshPage(int pageIndex) {
        // Only a page already in the cache is repainted in place; an uncached page is built by
        // drawPage on the frame that invalidate triggers.
        PageSnapshot snapshot = snapshotCache.findSnapshot(pageIndex);
        if (snapshot != null) {
            Canvas canvas = snapshot.getCanvas(contentWidth, contentHeight);
            if (pageIndex == invalidPageIndex) {
                onDrawBlankPage(canvas);
            } else {
                onDrawPage(canvas, pageIndex);
            }
        }
        invalidate();
    }

    /**
     * 获取指定页的截图
     */
    public Bitmap getSnapshotBitmap(int pageIndex) {
        PageSnapshot snapshot = snapshotCache.findSnapshot(pageIndex);
        if (snapshot != null && snapshot.getBitmap() != null) {
            return snapshot.getBitmap();
        }
        return null;
    }

    public boolean jumpToPage(int pageIndex) {
        // Out-of-range indices return false and the current page returns true without animating.
        // Direction follows the comparison: going from page 7 to page 3 passes isNext false.
        if (pageIndex >= endPage || pageIndex < startPage) {
            return false;
        }
        int currentPageIndex = currentPage;
        if (pageIndex == currentPageIndex) {
            return true;
        }
        boolean isNext = currentPageIndex < pageIndex;

        requestPage = pageIndex;
        animatePageTurn(currentPage, pageIndex, isNext);
        return true;
    }

    public boolean isNeedAnime() {
        return needAnime;
    }
}
