package com.norsavik.android.libreader.pageanim;

import android.content.Context;
import android.graphics.Canvas;
import android.view.MotionEvent;

/**
 * Page-turn strategy of the reader view: turns pages on a drag or on request, and draws the frames of a turn.
 */
public abstract class PageAnimController {

    /**
     * The view whose pages are turned.
     */
    public interface PageCarver {
        void settleCurrentPage(boolean isCancel);

        Integer getPrevPage();

        Integer getNextPage();

        int getContentHeight();

        int getContentWidth();

        int getCurrentPageIndex();

        int getPageBackgroundColor();

        int getScreenHeight();

        int getScreenWidth();

        void drawPage(Canvas canvas, int pageIndex);

        void finishPageAnim(boolean isCancel);

        void refresh();
    }

    /**
     * Type 3 turns pages without animation; the other types (0 page turning, 1 sliding, 2 cover) curl the page.
     */
    public static PageAnimController createController(Context context, int animType) {
        if (animType == 3) {
            return new NoAnimController();
        }
        return new PageTurningAnimController(context);
    }

    public abstract void release(PageCarver pageCarver);

    public abstract void startPageAnim(int startIndex, int endIndex, boolean isNext, PageCarver pageCarver);

    /**
     * Draws a frame of the turn in progress; false when no turn is running.
     */
    public abstract boolean draw(Canvas canvas, PageCarver pageCarver);

    public abstract boolean onTouchEvent(MotionEvent event, PageCarver pageCarver);

    /**
     * Turns at once: a drag to the left shows the next page, to the right the previous one.
     */
    static class NoAnimController extends PageAnimController {
        private float downX;

        @Override
        public void release(PageCarver pageCarver) {
        }

        @Override
        public void startPageAnim(int startIndex, int endIndex, boolean isNext, PageCarver pageCarver) {
            pageCarver.finishPageAnim(false);
            pageCarver.settleCurrentPage(false);
            pageCarver.refresh();
        }

        @Override
        public boolean draw(Canvas canvas, PageCarver pageCarver) {
            return false;
        }

        @Override
        public boolean onTouchEvent(MotionEvent event, PageCarver pageCarver) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                downX = event.getX();
            } else if (event.getAction() == MotionEvent.ACTION_UP && event.getX() != downX) {
                Integer target = event.getX() < downX ? pageCarver.getNextPage() : pageCarver.getPrevPage();
                if (target != null) {
                    startPageAnim(pageCarver.getCurrentPageIndex(), target, event.getX() < downX, pageCarver);
                }
            }
            return true;
        }
    }
}
