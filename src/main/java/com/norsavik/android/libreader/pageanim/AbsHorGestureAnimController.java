/*
 * Turns pages with a horizontal gesture or on request, and leaves drawing and scroll setup to
 * subclasses. The controller goes from idle, to dragging once the finger passes the slop and a
 * target page exists, to running while the Scroller moves anchorPoint, and ends in endAnim. A new
 * touch, a programmatic turn or release first ends any running turn. Subclasses read the shared
 * anchorPoint and startPoint, and their hooks are called in order: onStartDrag, then
 * onComputeScroll, then onDrawAnim for each frame, then onEndAnim and onReset.
 */
package com.norsavik.android.libreader.pageanim;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.widget.Scroller;

/**
 * A horizontal drag turns the page: dragging left asks for the next page, right for the previous one. On release
 * the turn completes, or is cancelled when the finger went back, and a Scroller carries the anchor point to the end;
 * subclasses draw each frame from the anchor point.
 */
public abstract class AbsHorGestureAnimController extends PageAnimController {
    /**
     * Set from the finger while dragging and from the Scroller while running, and read by
     * subclasses in onDrawAnim.
     */
    protected PointF anchorPoint = new PointF();
    /**
     * Holds the finger-down point. For programmatic turns it must be set by onSetStartPoint.
     */
    protected PointF startPoint = new PointF();
    protected int pageWidth;
    protected int pageHeight;
    protected int viewWidth;
    protected int viewHeight;
    protected boolean useSimpleMode = true;

    private final Scroller scroller;
    /**
     * A fixed pixel distance, not scaled. With the finger down at x=100, a move to 107 starts
     * nothing, while a move to 109 starts a drag.
     */
    private final int touchSlop = 8;
    private boolean dragging;
    private boolean running;
    private boolean isRequestNext;
    private boolean isCancelAnim;
    /**
     * Set when the first move past the slop finds no page. It blocks further attempts until the
     * next ACTION_DOWN.
     */
    private boolean noTarget;

    public AbsHorGestureAnimController(Context context) {
        scroller = new Scroller(context);
    }

    protected abstract void onReset(boolean isCancelAnim);

    protected abstract void onDrawAnim(Canvas canvas, boolean isCancelAnim, boolean isNext, PageCarver pageCarver);

    protected void onSizeChanged(PageCarver pageCarver) {
        pageWidth = pageCarver.getContentWidth();
        pageHeight = pageCarver.getContentHeight();
        viewWidth = pageCarver.getScreenWidth();
        viewHeight = pageCarver.getScreenHeight();
    }

    protected abstract void onStartDrag(boolean isRequestNext, int startPageIndex, int endPageIndex, float startX, float startY);

    protected abstract void onSetStartPoint(boolean isToNextPage);

    protected abstract void onComputeScroll(Scroller scroller, boolean isRequestNext, boolean isCancelAnim, PageCarver pageCarver);

    protected abstract void onEndAnim(boolean isCancelAnim);

    /**
     * Compares only the content size, so a change in screen size alone does not call
     * onSizeChanged.
     */
    private void checkSize(PageCarver pageCarver) {
        if (pageWidth != pageCarver.getContentWidth() || pageHeight != pageCarver.getContentHeight()) {
            onSizeChanged(pageCarver);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event, PageCarver pageCarver) {
        onTouch(event, pageCarver);
        return true;
    }

    public void onTouch(MotionEvent event, PageCarver pageCarver) {
        checkSize(pageCarver);
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Finishes a turn that is still moving, keeping its current cancel decision, so
                // the pages settle before a new drag starts.
                if (running) {
                    scroller.abortAnimation();
                    endAnim(pageCarver);
                }
                startPoint.set(x, y);
                anchorPoint.set(x, y);
                dragging = false;
                noTarget = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && !noTarget && Math.abs(x - startPoint.x) > touchSlop) {
                    // The direction is fixed at the first slop crossing, and later moves cannot
                    // change it.
                    boolean next = x < startPoint.x;
                    int current = pageCarver.getCurrentPageIndex();
                    Integer target = next ? pageCarver.getNextPage() : pageCarver.getPrevPage();
                    // A null target means there is no page in that direction, for example at the
                    // first or last page.
                    if (target == null) {
                        noTarget = true;
                    } else {
                        isRequestNext = next;
                        dragging = true;
                        onStartDrag(next, current, target, startPoint.x, startPoint.y);
                    }
                }
                if (dragging) {
                    anchorPoint.set(x, y);
                    pageCarver.refresh();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    anchorPoint.set(x, y);
                    dragging = false;
                    // The turn is cancelled if the finger ends back past the start. For example,
                    // with a next-page request started at x=300, release at 320 cancels and
                    // release at 250 completes. Release exactly at the start completes.
                    isCancelAnim = event.getAction() == MotionEvent.ACTION_CANCEL
                            || (isRequestNext ? x > startPoint.x : x < startPoint.x);
                    // The subclass starts the Scroller here. Running is set after it so that draw
                    // begins polling it.
                    onComputeScroll(scroller, isRequestNext, isCancelAnim, pageCarver);
                    running = true;
                    pageCarver.refresh();
                }
                break;
        }
    }

    @Override
    public void startPageAnim(int startIndex, int endIndex, boolean isNext, PageCarver pageCarver) {
        checkSize(pageCarver);
        if (running) {
            scroller.abortAnimation();
            endAnim(pageCarver);
        }
        isRequestNext = isNext;
        isCancelAnim = false;
        // Must come before onStartDrag, which receives startPoint.
        onSetStartPoint(isNext);
        onStartDrag(isNext, startIndex, endIndex, startPoint.x, startPoint.y);
        onComputeScroll(scroller, isNext, false, pageCarver);
        running = true;
        pageCarver.refresh();
    }

    @Override
    public boolean draw(Canvas canvas, PageCarver pageCarver) {
        // During a drag the frame is drawn as not cancelled, whatever the last turn decided.
        if (dragging) {
            onDrawAnim(canvas, false, isRequestNext, pageCarver);
            return true;
        }
        if (!running) {
            return false;
        }
        // Requests one more frame for each step of the scroll. When the scroll finishes, draw
        // falls through to endAnim once.
        if (scroller.computeScrollOffset()) {
            anchorPoint.set(scroller.getCurrX(), scroller.getCurrY());
            onDrawAnim(canvas, isCancelAnim, isRequestNext, pageCarver);
            pageCarver.refresh();
            return true;
        }
        endAnim(pageCarver);
        return false;
    }

    /**
     * Running is cleared first. The view and the subclass hooks then all receive the same
     * isCancelAnim, with finishPageAnim before settleCurrentPage.
     */
    private void endAnim(PageCarver pageCarver) {
        running = false;
        pageCarver.finishPageAnim(isCancelAnim);
        pageCarver.settleCurrentPage(isCancelAnim);
        onEndAnim(isCancelAnim);
        onReset(isCancelAnim);
    }

    @Override
    public void release(PageCarver pageCarver) {
        if (running) {
            scroller.abortAnimation();
            endAnim(pageCarver);
        }
        dragging = false;
    }
}
