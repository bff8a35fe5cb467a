/*
 * Renders a page-turn animation in which one corner of the current page folds back along a line
 * and reveals the other page beneath. A drag starts in onStartDrag, which stores both page indices
 * and picks the lifted corner. On each frame onDrawAnim copies the shared anchorPoint into
 * touchPoint, and computeCurve writes the fold geometry into the PointF fields. Four drawing steps
 * then read that geometry in a fixed order. clipPath holds the flap for all steps, while
 * shadowPath is built by drawTurningPage, reused by drawCornerShadow and overwritten by
 * drawFoldShadow, so the steps cannot be reordered. onComputeScroll gives the Scroller an end
 * offset that either completes the turn or returns the corner.
 */
package com.norsavik.android.libreader.pageanim;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Region;
import android.graphics.drawable.GradientDrawable;
import android.view.MotionEvent;
import android.widget.Scroller;

/**
 * 翻页动画控制器实现
 * 3D 翻书效果，模拟真实的翻书过程
 */
public class PageTurningAnimController extends AbsHorGestureAnimController {

    /**
     * 开始翻页的页索引
     */
    private Integer startPageIndex;

    /**
     * 结束翻页的页索引
     */
    private Integer endPageIndex;

    /**
     * Midpoint of the segment from touchPoint to the lifted corner, refreshed by computeCurve; the
     * fold line crosses it at right angles to that segment, and the curl flip in drawTurningPage
     * pivots on it.
     */
    private float midX;
    private float midY;
    /**
     * Corner being lifted, set by updateCorner to 0 or pageWidth and to 0 or pageHeight;
     * computeCurve divides by cornerX - midX and cornerY - midY, so clampTouchPoint keeps touch y
     * off the top and bottom edges.
     */
    private int cornerX = 0;
    private int cornerY = 0;

    /**
     * Outline of the lifted flap, rebuilt every frame in onDrawAnim; drawStaticPage draws outside
     * it and the later steps draw inside or outside it.
     */
    private Path clipPath;

    /**
     * Scratch path: first the visible back of the flap, then the two fold-shadow wedges in
     * drawFoldShadow.
     */
    private Path shadowPath;

    /**
     * 折角移动的距离
     */
    private float dragDistance;

    /**
     * 页面对角线长度，用作阴影的长度
     */
    private float diagonal;

    // touchPoint: 折角点; dragPoint/intersectBottom: 两条贝塞尔曲线的起点;
    // controlPointTop/controlPointBottom: 控制点; crossTop/crossBottom: 终点;
    // bezierTop/bezierBottom: 顶点
    private PointF touchPoint = new PointF();
    private PointF dragPoint = new PointF();
    private PointF controlPointTop = new PointF();
    /**
     * Point at t = 0.5 on the upper quadratic curve from dragPoint through controlPointTop to
     * crossTop.
     */
    private PointF bezierTop = new PointF();
    /**
     * Each computeCurve call assigns the new PointF returned by intersectLines to this field, so
     * the object it holds changes on every frame.
     */
    private PointF crossTop = new PointF();
    private PointF intersectBottom = new PointF();
    private PointF controlPointBottom = new PointF();
    private PointF bezierBottom = new PointF();
    private PointF crossBottom = new PointF();
    /**
     * Reflection about the fold line, rebuilt per frame in drawTurningPage and concatenated onto
     * the canvas before the source page is drawn.
     */
    private Matrix curlMatrix;
    /**
     * Only indices 0, 1, 3 and 4 are rewritten, so the translation terms stay 0 and the last entry
     * stays 1, and setValues yields an affine matrix.
     */
    private float[] matrixValues = {0, 0, 0, 0, 0, 0, 0, 0, 1.0f};
    /**
     * True for a bottom-left or top-right corner; it decides which side of the drag point each
     * shadow strip lies on and which gradient direction is used.
     */
    private boolean isDiagonalCorner = false;
    /**
     * Selects the curl variant of clamping, bending, scroll offsets and drawing; when false, the
     * plain turn geometry and the background fill are used.
     */
    private boolean isCurlMode = false;
    /**
     * 折页宽度
     */
    private int foldWidth = 30;

    /**
     * x轴翻页上限
     */
    private float dragLimitX = 0;

    private GradientDrawable frontShadowLeft;
    private GradientDrawable frontShadowRight;
    private GradientDrawable backShadowRight;
    private GradientDrawable backShadowLeft;
    private int[] leftShadowColors;
    private GradientDrawable cornerShadowBottom;
    private GradientDrawable cornerShadowTop;
    private GradientDrawable cornerShadowLeftToRight;
    private GradientDrawable cornerShadowRightToLeft;
    private int[] cornerShadowColors;
    /**
     * Fold angle in degrees, from atan2 of the corner-to-control offsets; the back and front
     * shadow strips are rotated by it about the drag point so they lie along the fold.
     */
    private float curlAngle;
    /**
     * Set in onStartDrag for starts in the middle third or for backward turns; while it is set,
     * touch y and anchor y are pinned to pageHeight so only the bottom edge folds.
     */
    private boolean lockBottomAnim;


    /**
     * Shadows, paths and matrix are created once here and reused on every frame.
     */
    PageTurningAnimController(Context context) {
        super(context);
        initShadows();
        clipPath  = new Path();
        shadowPath = new Path();
        curlMatrix = new Matrix();
    }


    @Override
    public void onTouch(MotionEvent event, PageAnimController.PageCarver pageCarver) {
        // While the bottom lock is on, every event after ACTION_DOWN has its y moved to
        // pageHeight, so the base class only sees bottom-edge drags; x is kept.
        if (lockBottomAnim && event.getAction() != MotionEvent.ACTION_DOWN) {
            event.setLocation(event.getX(), pageHeight);
        }
        super.onTouch(event, pageCarver);
    }

    @Override
    protected void onReset(boolean isCancelAnim) {
        // Clearing the indices and the bottom lock lets the next onStartDrag decide both again.
        startPageIndex = null;
        endPageIndex = null;
        lockBottomAnim = false;
    }

    @Override
    protected void onDrawAnim(Canvas canvas, boolean isCancelAnim, boolean isNext, PageAnimController.PageCarver pageCarver) {
        // Nothing is drawn until a drag has set anchorPoint and both a canvas and a page source
        // are present.
        if (anchorPoint == null) return;
        if (canvas == null) return;
        if (pageCarver == null) return;
        // Pins the shared anchor itself and not only the copy, so onComputeScroll, which copies
        // anchorPoint, also starts from y = pageHeight.
        if (lockBottomAnim){
            anchorPoint.y = pageHeight;
        }
        touchPoint.set(anchorPoint);

        // Unboxing requires that onStartDrag has set both indices for this gesture.
        int carrySrcIndex = startPageIndex;
        int carryDestIndex = endPageIndex;

        // A backward turn swaps source and destination and shifts the touch point left by a
        // quarter page (integer division, e.g. 270 for pageWidth 1080) before computeCurve clamps
        // it.
        if (!isNext) {
            carryDestIndex = startPageIndex;
            carrySrcIndex = endPageIndex;

            touchPoint.x -= pageWidth/ 4;
        }
        // The geometry must be ready before the path below, which reads dragPoint, both control
        // points, both crossings and intersectBottom.
        computeCurve(!isNext);
        //计算翻起部分的区域
        clipPath.reset();
        // Flap outline: the upper curve from the drag point to crossTop, straight lines to the
        // touch point and crossBottom, the lower curve to intersectBottom, then the corner closes
        // it.
        clipPath.moveTo(clampX(dragPoint,!isNext), dragPoint.y);
        clipPath.quadTo(controlPointTop.x, controlPointTop.y, crossTop.x, crossTop.y);
        clipPath.lineTo(touchPoint.x, touchPoint.y);
        clipPath.lineTo(crossBottom.x, crossBottom.y);
        clipPath.quadTo(controlPointBottom.x, controlPointBottom.y, intersectBottom.x, intersectBottom.y);
        clipPath.lineTo(cornerX, cornerY);
        clipPath.close();
        //step1：底部绘制固定页
        drawStaticPage(canvas, carrySrcIndex, true, pageCarver);

        //step2:绘制卷角翻起的页
        curlAngle = (float) Math.toDegrees(Math.atan2(controlPointTop.x - cornerX, controlPointBottom.y - cornerY));

        // Besides drawing the back of the fold, this step leaves in shadowPath the outline that
        // drawCornerShadow clips against.
        drawTurningPage(canvas, carrySrcIndex, !isNext, pageCarver);

        //step3:绘制卷起部分背面阴影区域
        drawCornerShadow(canvas, carryDestIndex, !isNext, pageCarver);

        //step4:绘制折角阴影
        drawFoldShadow(canvas,!isNext);
    }

    @Override
    protected void onSizeChanged(PageAnimController.PageCarver pageCarver) {
        super.onSizeChanged(pageCarver);
        // The view diagonal is the longest length in the view, so a rotated strip that starts on
        // the fold can still reach across it.
        diagonal = (float) Math.hypot(viewWidth, viewHeight);
        // dragLimitX bounds the drag point and is the offset by which backward pages are
        // translated.
        dragLimitX = pageWidth;
    }

    @Override
    protected void onStartDrag(boolean isRequestNext,int startPageIndex,int endPageIndex, float startX, float startY) {
        // 在页面中部开始拖动或向前翻页时，固定从底部翻起
        if (startY > pageHeight / 3f && startY < (pageHeight / 3f * 2f) || !isRequestNext) {
            // && binds tighter than ||, so the lock applies to any backward turn and to a forward
            // start strictly inside the middle third; with pageHeight 900 that means y from 301 to
            // 599.
            lockBottomAnim = true;
            // Replacing startY makes updateCorner choose the bottom corner.
            startY = pageHeight;
        }
        this.startPageIndex = startPageIndex;
        this.endPageIndex = endPageIndex;
        // Passing false puts the corner at x = pageWidth, the right edge, whichever way the turn
        // goes.
        updateCorner(startY,false);
    }

    @Override
    protected void onSetStartPoint(boolean isToNextPage) {
        if (isToNextPage) { //next page
            // Example: for a 1080 x 1920 view the start is (810, 1680) going forward or (270,
            // 1680) going backward.
            startPoint.x = (viewWidth / 4) *3;    //x = 0.75 * width
        } else {
            startPoint.x = (viewWidth / 4);       //x = 0.25 * width
        }
        startPoint.y = (viewHeight / 8) * 7;    //y = 0.875 * height
        // The anchor starts at the start point, so the first frame folds from there.
        anchorPoint.set(startPoint);
    }


    @Override
    protected void onComputeScroll(Scroller scroller, boolean isRequestNext, boolean isCancelAnim, PageAnimController.PageCarver pageCarver) {
        // computeCurve clamps touchPoint, so the scroll starts from the clamped position and not
        // from the raw anchor.
        touchPoint.set(anchorPoint);
        computeCurve(!isRequestNext);
        int dx, dy;
        if (isCancelAnim) {     //isCancel
            //restore to starting point
            if (isCurlMode) {
                // Curl cancel: x returns to 0 backward or to pageWidth forward, and dy is doubled,
                // so y heads to 2 * pageHeight - y, or to 0.02 - y for a top corner.
                dx = (int) (!isRequestNext ? -touchPoint.x : (pageWidth - touchPoint.x));
                if (cornerY > 0) {
                    dy = (int) ((pageHeight - touchPoint.y) * 2);
                } else {
                    dy = (int) ((0.01f - touchPoint.y) * 2);
                }
                scroller.startScroll((int) touchPoint.x, (int) touchPoint.y, dx, dy, 400);// 回弹速度
            } else {
                // Plain cancel: forward returns x to pageWidth in 400 ms; backward ends at x =
                // -pageWidth and takes 800 ms.
                int duration = 400;
                if (isRequestNext) { //next page
                    dx = (int) (pageWidth - touchPoint.x);
                } else {
                    dx = (int) -touchPoint.x - pageWidth;
                    duration = 800;
                }
                // y ends on the corner's edge: pageHeight for a bottom corner and 1 for a top
                // corner.
                if (cornerY > 0) {
                    dy = (int) (pageHeight - touchPoint.y);
                } else {
                    dy = (int) (1 - touchPoint.y);
                }
                scroller.startScroll((int) touchPoint.x, (int) touchPoint.y, dx, dy, duration);// 回弹速度
            }
        } else {    //not Cancel
            //around to another page
            if (isCurlMode) {
                // Curl completion ends at x = pageWidth backward or x = 0 forward, with the same
                // doubled dy as the cancel case.
                dx = (int) (!isRequestNext ? (pageWidth - touchPoint.x) : -touchPoint.x);
                if (cornerY > 0) {
                    dy = (int) ((pageHeight - touchPoint.y) * 2);
                } else {
                    dy = (int) ((0.01f - touchPoint.y) * 2);
                }
            } else {
                // Plain completion: forward ends at x = -pageWidth and backward at x = 2 *
                // pageWidth; e.g. pageWidth 1000 and touch x 600 give a forward dx of -1600.
                if (isRequestNext) { //next page
                    dx = -(int) (pageWidth + touchPoint.x);
                } else {
                    dx = (int) (pageWidth - touchPoint.x + pageWidth);
                }
                if (cornerY > 0) {
                    dy = (int) (pageHeight - touchPoint.y);
                } else {
                    dy = (int) (1 - touchPoint.y);
                }
            }
            // Completion takes 800 ms in both modes.
            scroller.startScroll((int) touchPoint.x, (int) touchPoint.y, dx, dy, 800);
        }
    }

    @Override
    protected void onEndAnim(boolean isCancelAnim) {

    }

    /**
     * Only in curl mode: shifts the point by the distance from controlPointTop to its midpoint
     * with the clamped drag point, rightward for next and leftward otherwise; the int cast
     * truncates the sum before halving.
     */
    private float computeBendX(PointF point, boolean isNext){
        if (!isCurlMode) {
            return point.x;
        }
        float px = clampX(dragPoint,isNext);
        float x = (int) (px + controlPointTop.x) / 2;
        float bendOffset = Math.abs(x - controlPointTop.x);
        if (isNext) {
            return point.x + bendOffset;
        } else {
            return point.x - bendOffset;
        }
    }

    /**
     * Caps the drag x at dragLimitX once it passes that limit in the turn direction, only when
     * useSimpleMode and isCurlMode are both on; the test reads dragPoint.x, and every caller here
     * passes dragPoint.
     */
    private float clampX(PointF point, boolean next) {
        float x = dragPoint.x;
        if ((x > dragLimitX && next || x < dragLimitX && !next) && useSimpleMode && isCurlMode) {
            return dragLimitX;
        }
        return point.x;
    }

    private void clampTouchPoint(PointF touchPoint){
        float x = touchPoint.x;
        // 避免计算贝塞尔控制点时除以零
        if (touchPoint.y == x) {
            touchPoint.y -= 0.1f;
        } else if (pageWidth - touchPoint.y == x) {
            touchPoint.y -= 0.1f;
        } else if (pageWidth - x == touchPoint.y) {
            touchPoint.y -= 0.1f;
        } else if (pageWidth - x == pageHeight - touchPoint.y) {
            touchPoint.y -= 0.1f;
        }

        // Keeping y strictly inside 0..pageHeight with a 0.25 margin keeps touch y off cornerY,
        // which would make cornerY - midY zero in computeCurve.
        if (touchPoint.y <= 0) {
            if (!useSimpleMode) {
                touchPoint.y = 0.25f;
            } else {
                touchPoint.y = 0.25f;
            }
        }

        if (touchPoint.y >= pageHeight) {
            if (!useSimpleMode) {
                touchPoint.y = (pageHeight - 0.25f);
            } else {
                touchPoint.y = (pageHeight - 0.25f);
            }
        }

        // In curl mode x stays inside (0.1, pageWidth - 0.1), and the point is pulled onto a
        // circle of radius dragLimitX centred at (dragLimitX, pageHeight) for a bottom corner or
        // (dragLimitX, 0) for a top one, less one pixel per axis.
        if (isCurlMode) {

            if (x >= pageWidth) {
                touchPoint.x = pageWidth - 0.1f;
            }

            if (touchPoint.x <= 0) {
                touchPoint.x = 0.1f;
            }

            if (cornerY > (pageHeight / 2)) {
                float distance = PointF.length(touchPoint.x - dragLimitX, touchPoint.y - pageHeight);
                // Example: with dragLimitX 1000 and distance 1250, each offset from the centre is
                // scaled by 0.8, reduced by 1 and shifted back.
                if (distance > dragLimitX + 1) {
                    touchPoint.x = touchPoint.x - dragLimitX;
                    touchPoint.y = touchPoint.y - pageHeight;
                    touchPoint.x = dragLimitX / distance * touchPoint.x - 1;
                    touchPoint.y = dragLimitX / distance * touchPoint.y - 1;
                    touchPoint.x = touchPoint.x + dragLimitX;
                    touchPoint.y = touchPoint.y + pageHeight;
                }
            } else {
                float distance = PointF.length(touchPoint.x - dragLimitX, touchPoint.y);
                if (distance > dragLimitX + 1) {
                    touchPoint.x = touchPoint.x - dragLimitX;
                    touchPoint.x = dragLimitX / distance * touchPoint.x - 1;
                    touchPoint.y = dragLimitX / distance * touchPoint.y - 1;
                    touchPoint.x = touchPoint.x + dragLimitX;
                }
            }
        }
    }

    /**
     * 计算两直线的交点
     *
     * @param P1 点1
     * @param P2 点2
     * @param P3 点3
     * @param P4 点4
     * @return 返回两直接的交点
     */
    private PointF intersectLines(PointF P1, PointF P2, PointF P3, PointF P4) {
        // Each line uses slope-intercept form, and the intercept (x1*y2 - x2*y1)/(x1 - x2) equals
        // y1 - slope*x1; a vertical or parallel pair divides by zero, which in float arithmetic
        // yields infinite or NaN coordinates instead of an exception.
        PointF crossP = new PointF();
        // Get line a,b,c and d.
        float a1 = (P2.y - P1.y) / (P2.x - P1.x);
        float b1 = ((P1.x * P2.y) - (P2.x * P1.y)) / (P1.x - P2.x);
        float a2 = (P4.y - P3.y) / (P4.x - P3.x);
        float b2 = ((P3.x * P4.y) - (P4.x * P3.y)) / (P3.x - P4.x);
        crossP.x = (b2 - b1) / (a1 - a2);
        crossP.y = a1 * crossP.x + b1;
        return crossP;
    }

    /**
     * Curl mode counts the drag point as out of bounds once it is 2 px or more past dragLimitX in
     * the turn direction; otherwise it must leave the range 0 to pageWidth.
     */
    private boolean isDragOutOfBounds(boolean next) {
        if (isCurlMode) {
            return ((dragPoint.x <= (dragLimitX - 2) && !next) || (dragPoint.x >= (dragLimitX + 2) && next));
        } else {
            return (dragPoint.x < 0 || dragPoint.x > pageWidth);
        }
    }

    private void updateCorner(float touchY,boolean isNext){
        //Decide which side of the page to flip
        if (isNext) {
            cornerX = 0;
        } else {
            cornerX = pageWidth;
        }
        // pageHeight / 2 is integer division, so with pageHeight 901 a touch at y 450 selects the
        // top corner and one at 451 the bottom.
        if (touchY <= (pageHeight / 2)) {
            cornerY = 0;
        } else {
            //isBottom
            cornerY = pageHeight;
        }

        // If press the lower left or upper right corner
        isDiagonalCorner = (cornerX == 0 && cornerY == pageHeight || cornerX == pageWidth && cornerY == 0);
    }

    /**
     * 计算贝塞尔曲线顶点位置
     * @param isNext 是否是下一页
     */
    private void computeCurve(boolean isNext) {
        // Clamping first keeps the y divisors below away from zero.
        clampTouchPoint(touchPoint);
        // controlPointTop is where the fold line, the perpendicular bisector of touch and corner,
        // meets the edge y = cornerY, and controlPointBottom is where it meets x = cornerX; e.g.
        // corner (1000, 1600) and touch (500, 1300) give mid (750, 1450), top (660, 1600) and
        // bottom (1000, about 1033.3).
        midX = (touchPoint.x + cornerX) / 2;
        midY = (touchPoint.y + cornerY) / 2;
        controlPointTop.x = midX - (cornerY - midY) * (cornerY - midY) / (cornerX - midX);
        controlPointTop.y = cornerY;
        controlPointBottom.x = cornerX;
        controlPointBottom.y = midY - (cornerX - midX) * (cornerX - midX) / (cornerY - midY);
        // The drag point lies on the same edge, half the corner-to-control distance past the
        // control point: 660 - 340 / 2 = 490 in the example.
        dragPoint.x = controlPointTop.x - (cornerX - controlPointTop.x) / 2;
        dragPoint.y = cornerY;

        // The pull-back runs unless simple mode is on; in simple mode it runs only for the plain
        // turn with touch x strictly inside the page width.
        if (!useSimpleMode || (!isCurlMode && touchPoint.x > 0 && touchPoint.x < pageWidth)) {
            if (isDragOutOfBounds(isNext)) {
                //the drag point left the page: pull the touch point back so that it stays inside
                if (!isNext && isCurlMode) {
                    dragPoint.x = (dragPoint.x - dragLimitX);
                }
                // A negative drag x becomes dragLimitX plus its overshoot, e.g. -200 gives 1200
                // for dragLimitX 1000.
                if (dragPoint.x < 0) {
                    dragPoint.x = dragLimitX - dragPoint.x;
                }
                // The touch's horizontal distance from the corner is scaled by dragLimitX /
                // dragPoint.x and its vertical distance by the same ratio, so it stays on the line
                // to the corner; e.g. corner x 1000, touch x 100 and drag x 1200 turn 900 into
                // 750, giving touch x 250.
                float cornerToTouchX = Math.abs(cornerX - touchPoint.x);
                float touchOffsetX = dragLimitX * cornerToTouchX / dragPoint.x;
                touchPoint.x = Math.abs(cornerX - touchOffsetX);
                float touchOffsetY = Math.abs(cornerX - touchPoint.x) * Math.abs(cornerY - touchPoint.y) / cornerToTouchX;
                touchPoint.y = Math.abs(cornerY - touchOffsetY);

                // Recomputes the same geometry from the pulled-back touch point.
                midX = (touchPoint.x + cornerX) / 2;
                midY = (touchPoint.y + cornerY) / 2;
                controlPointTop.x = midX - (cornerY - midY) * (cornerY - midY) / (cornerX - midX);
                controlPointTop.y = cornerY;
                controlPointBottom.x = cornerX;
                controlPointBottom.y = midY - (cornerX - midX) * (cornerX - midX) / (cornerY - midY);
                dragPoint.x = controlPointTop.x - (cornerX - controlPointTop.x) / 2;
            }
        }

        // intersectBottom mirrors the drag point on the vertical edge: 1033.3 - (1600 - 1033.3) /
        // 2 = 750 in the example.
        intersectBottom.y = controlPointBottom.y - (cornerY - controlPointBottom.y) / 2;
        intersectBottom.x = cornerX;

        // This must follow the pull-back so that the distance reflects the final touch point.
        updateCornerDistance();

        // crossTop is where the line from the touch point to controlPointTop meets the line from
        // dragPoint to intersectBottom; crossBottom is found the same way with controlPointBottom.
        crossTop = intersectLines(touchPoint, controlPointTop, dragPoint, intersectBottom);
        crossBottom = intersectLines(touchPoint, controlPointBottom, dragPoint, intersectBottom);

        // (P0 + 2 * P1 + P2) / 4 is a quadratic Bezier evaluated at t = 0.5, giving the vertex of
        // each fold curve.
        bezierTop.x = (dragPoint.x + controlPointTop.x * 2 + crossTop.x) / 4;
        bezierTop.y = (controlPointTop.y * 2 + dragPoint.y + crossTop.y) / 4;

        bezierBottom.x = (intersectBottom.x + controlPointBottom.x * 2 + crossBottom.x) / 4;
        bezierBottom.y = (controlPointBottom.y * 2 + intersectBottom.y + crossBottom.y) / 4;
    }

    /**
     * Cal the distance from touch point to page corner.
     */
    private void updateCornerDistance() {
        // drawCornerShadow uses a quarter of this as its strip width; for touch (500, 1300) and
        // corner (1000, 1600) it is about 583.
        dragDistance = (float) Math.hypot((touchPoint.x - cornerX), (touchPoint.y - cornerY));
    }

    /**
     * 初始化阴影
     */
    private void initShadows(){
        // Each gradient pair shares one colour array and differs only in direction, so a strip can
        // fade toward either side of the fold.
        int[] mBackShadowColors = new int[]{0x333333, 0x80333333};
        backShadowLeft= new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT,mBackShadowColors);
        backShadowLeft.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        backShadowRight= new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,mBackShadowColors);
        backShadowRight.setGradientType(GradientDrawable.LINEAR_GRADIENT);

        leftShadowColors = new int[]{0xD0111111, 0x111111};
        frontShadowRight= new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT,leftShadowColors);
        frontShadowRight.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        frontShadowLeft= new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,leftShadowColors);
        frontShadowLeft.setGradientType(GradientDrawable.LINEAR_GRADIENT);

        cornerShadowColors = new int[]{0x80111111, 0x111111};
        cornerShadowLeftToRight= new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,cornerShadowColors);
        cornerShadowLeftToRight.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        cornerShadowRightToLeft= new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT,cornerShadowColors);
        cornerShadowRightToLeft.setGradientType(GradientDrawable.LINEAR_GRADIENT);

        cornerShadowTop= new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,cornerShadowColors);
        cornerShadowTop.setGradientType(GradientDrawable.LINEAR_GRADIENT);

        cornerShadowBottom= new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP,cornerShadowColors);
        cornerShadowBottom.setGradientType(GradientDrawable.LINEAR_GRADIENT);
    }

    /**
     * Draws the back of the fold: the source page mirrored about the fold line and clipped to the
     * flap and to shadowPath, followed by a gradient strip along the fold.
     */
    private void drawTurningPage(Canvas canvas, int carrySrcIndex, boolean next, PageAnimController.PageCarver pageCarver) {

        float leftx;
        float rightx;
        GradientDrawable mCurrentPageShadow;

        // fpw, the back-strip width, is the smaller of two distances: from controlPointTop to its
        // truncated midpoint with the drag point, and from controlPointBottom y to its truncated
        // midpoint with intersectBottom y; e.g. 490 and 660 give 85, and 750 and 1033.3 give about
        // 142, so fpw is 85.
        float bezierControl1X = clampX(dragPoint,next);
        bezierControl1X = (int) (bezierControl1X + controlPointTop.x) / 2;
        float f1 = Math.abs(bezierControl1X - controlPointTop.x);
        float bezierControl2x = (int) (intersectBottom.y + controlPointBottom.y) / 2;
        float f2 = Math.abs(bezierControl2x - controlPointBottom.y);
        float fpw = Math.min(f1, f2);

        // Back outline: the bottom curve vertex, then the top curve vertex or, when curling out of
        // bounds, the bent control point, then crossTop, the touch point and crossBottom.
        shadowPath.reset();
        shadowPath.moveTo(bezierBottom.x, bezierBottom.y);

        if (isDragOutOfBounds(next) && isCurlMode) {

            shadowPath.lineTo(computeBendX(controlPointTop, next), controlPointTop.y);

        } else {

            shadowPath.lineTo(bezierTop.x, bezierTop.y);
        }

        shadowPath.lineTo(crossTop.x, crossTop.y);
        shadowPath.lineTo(touchPoint.x, touchPoint.y);
        shadowPath.lineTo(crossBottom.x, crossBottom.y);

        shadowPath.close();

        // The strip spans foldWidth on one side of the drag point and fpw + 2 on the other; a
        // diagonal corner swaps the sides and the gradient direction.
        if (isDiagonalCorner) {
            leftx = (int) (clampX(dragPoint,next) - foldWidth);
            rightx = (int) (clampX(dragPoint,next) + fpw + 2);
            mCurrentPageShadow = backShadowRight;

        } else {
            leftx = (int) (clampX(dragPoint,next) - fpw - 2);
            rightx = (int) (clampX(dragPoint,next) + foldWidth + 2);
            mCurrentPageShadow = backShadowLeft;
        }
        // The outer save covers both clips and the later rotation; the matching restore is the
        // last call in the method.
        canvas.save();
        canvas.clipPath(clipPath);
        canvas.clipPath(shadowPath, Region.Op.INTERSECT);

        // 以折线为轴的镜像矩阵
        float foldLength = (float) Math.hypot(cornerX - controlPointTop.x, controlPointBottom.y - cornerY);
        // (fpx, fpy) runs from controlPointTop to controlPointBottom; once normalised, entries 0,
        // 1, 3 and 4 form the reflection across a line with that unit direction, and the
        // surrounding translations make controlPointTop, which lies on the fold, the fixed point.
        float fpx = cornerX - controlPointTop.x;
        float fpy = controlPointBottom.y - cornerY;
        float foldDirX = fpx / foldLength;
        float foldDirY = fpy / foldLength;
        matrixValues[0] = 1 - 2 * foldDirY * foldDirY;
        matrixValues[1] = 2 * foldDirX * foldDirY;
        matrixValues[3] = matrixValues[1];
        matrixValues[4] = 1 - 2 * foldDirX * foldDirX;
        curlMatrix.reset();
        curlMatrix.setValues(matrixValues);
        curlMatrix.preTranslate(-controlPointTop.x, -controlPointTop.y);
        curlMatrix.postTranslate(controlPointTop.x, controlPointTop.y);
        // A backward curl shifts the mirrored page by dragLimitX along the unit vector between
        // controlPointTop and the touch point, with signs chosen by where the touch lies relative
        // to controlPointTop.x and controlPointBottom.y.
        if (!next && isCurlMode) {
            float touchDx = Math.abs(touchPoint.x - controlPointTop.x);
            float touchDy = Math.abs(touchPoint.y - controlPointTop.y);
            float dis = (float) Math.hypot(touchDx, touchDy);
            if (touchPoint.x <= controlPointTop.x && touchPoint.y >= controlPointBottom.y) {
                curlMatrix.postTranslate((-dragLimitX * (touchDx / dis)), -dragLimitX * (touchDy / dis));
            } else if (touchPoint.x >= controlPointTop.x && touchPoint.y >= controlPointBottom.y) {
                curlMatrix.postTranslate((touchDx / dis * dragLimitX), dragLimitX * (touchDy / dis));
            } else if (touchPoint.x < controlPointTop.x && touchPoint.y < controlPointBottom.y) {
                curlMatrix.postTranslate(-dragLimitX * (touchDx / dis), (dragLimitX * (touchDy / dis)));
            } else if (touchPoint.x > controlPointTop.x && touchPoint.y < controlPointBottom.y) {
                curlMatrix.postTranslate(touchDx / dis * dragLimitX, (-dragLimitX * (touchDy / dis)));
            }

        }


        // In the plain turn the clipped back is first filled with the page background colour, so
        // the mirrored page is drawn over that colour and not over earlier drawing.
        int mBackGroundColor = pageCarver.getPageBackgroundColor();
        if (!isCurlMode) {
            canvas.drawColor(mBackGroundColor);
        }
        // The inner save limits the mirror, and the curl flip about the midpoint, to the page
        // drawing only.
        canvas.save();
        canvas.concat(curlMatrix);
        if(isCurlMode) {
            canvas.scale(-1, 1, midX, midY);
        }
        pageCarver.drawPage(canvas, carrySrcIndex);
        canvas.restore();

        if (!isCurlMode) {
            canvas.drawColor(mBackGroundColor - 0x56000000);
        }

        // Rotating about the clamped drag point turns the strip, which starts at dragPoint.y and
        // runs diagonal pixels down, to lie along the fold; the active clip keeps it inside the
        // back outline.
        canvas.rotate(curlAngle, clampX(dragPoint,next), dragPoint.y);
        mCurrentPageShadow.setBounds((int) leftx, (int) dragPoint.y, (int) rightx, (int) (dragPoint.y + diagonal));
        mCurrentPageShadow.draw(canvas);

        canvas.restore();
    }

    /**
     * Shows the destination page where the flap is not covered by the back of the fold (clipPath
     * minus the shadowPath left by drawTurningPage) and adds a gradient strip along the fold.
     */
    private void drawCornerShadow(Canvas canvas,int carryDestIndex, boolean next, PageAnimController.PageCarver pageCarver) {

        // The plain turn always uses the forward layout: the destination page is not translated
        // and clampX gets the forward test.
        if (!isCurlMode) {
            next = true;
        }
        float rightx;
        float leftx;
        GradientDrawable frontShadow;
        GradientDrawable mCurrentPageShadow;
        float shadowStripWidth;
        // The strip width is foldWidth when curling out of bounds, otherwise a quarter of the
        // corner distance, e.g. 583 / 4 is about 146.
        if (isDragOutOfBounds(next) && isCurlMode){
            shadowStripWidth = foldWidth;
            frontShadow = backShadowLeft;
            mCurrentPageShadow = backShadowRight;
        } else {
            shadowStripWidth = dragDistance / 4;
            frontShadow = frontShadowLeft;
            mCurrentPageShadow = frontShadowRight;
        }

        // For a diagonal corner the strip lies right of the drag point; otherwise it lies left of
        // it and the second drawable of the chosen pair is used.
        if (isDiagonalCorner) {
            leftx = (int) clampX(dragPoint,next);
            rightx = (int) (clampX(dragPoint,next) + shadowStripWidth);
        } else {
            leftx = (int) (clampX(dragPoint,next) - shadowStripWidth);
            rightx = (int) clampX(dragPoint,next);
            frontShadow = mCurrentPageShadow;
        }

        canvas.save();
        canvas.clipPath(clipPath);
        canvas.clipPath(shadowPath,  Region.Op.DIFFERENCE);

        // Backward turns draw the destination shifted left by dragLimitX, as drawStaticPage does
        // in its backward case.
        if (next) {
            pageCarver.drawPage(canvas, carryDestIndex);
        } else {
            canvas.save();
            canvas.translate(-dragLimitX,0);
            pageCarver.drawPage(canvas, carryDestIndex);
            canvas.restore();
        }
        canvas.rotate(curlAngle, clampX(dragPoint,next), dragPoint.y);
        frontShadow.setBounds((int) leftx, (int) dragPoint.y, (int) rightx, (int) (diagonal + dragPoint.y));
        frontShadow.draw(canvas);
        canvas.restore();

    }

    /**
     * Casts two narrow shadows on the page outside the flap, one along each fold edge from the
     * touch point: the top edge toward controlPointTop and the side edge toward
     * controlPointBottom.
     */
    private void drawFoldShadow(Canvas canvas,  boolean next){
        double degree;
        if (isDiagonalCorner) {
            // (x, y) is a point a fixed 35.35 px from the touch point, at an angle set by the top
            // fold edge; it closes both wedge paths.
            degree = Math.PI / 4 - Math.atan2(controlPointTop.y - touchPoint.y, touchPoint.x - controlPointTop.x);
        } else {
            degree = Math.PI / 4 - Math.atan2(touchPoint.y - controlPointTop.y, touchPoint.x - controlPointTop.x);
        }
        double d1 = Math.cos(degree) * 35.35;
        double d2 = Math.sin(degree) * 35.35;
        float x = (float) (touchPoint.x + d1);
        float y;
        if (isDiagonalCorner) {
            y = (float) (touchPoint.y + d2);
        } else {
            y = (float) (touchPoint.y - d2);
        }

        // 上边折线的阴影
        shadowPath.reset();
        // Wedge along the top fold edge: (x, y), the touch point, controlPointTop and the clamped
        // drag point.
        shadowPath.moveTo(x, y);
        shadowPath.lineTo(touchPoint.x, touchPoint.y);
        shadowPath.lineTo(controlPointTop.x, controlPointTop.y);
        shadowPath.lineTo(clampX(dragPoint,next), dragPoint.y);
        shadowPath.close();
        canvas.save();
        // Clipping to outside the flap and inside the wedge puts the shadow on the page that stays
        // flat beneath.
        canvas.clipPath(clipPath, Region.Op.DIFFERENCE);
        canvas.clipPath(shadowPath, Region.Op.INTERSECT);
        // 折角越靠近左边，阴影越宽
        int shadowWidth = (int) ((viewWidth - touchPoint.x) / viewWidth * 25);
        int bwleft;
        int bwright;
        GradientDrawable mCurrentPageShadow;
        // shadowWidth falls from 25 at touch x 0 to 0 at the right edge (12 for x 500 of 1000) and
        // sets the strip thickness on the side of controlPointTop chosen by the corner; one extra
        // pixel reaches the other side.
        if (isDiagonalCorner) {
            bwleft = (int) (controlPointTop.x - 1);
            bwright = (int) controlPointTop.x + shadowWidth;
            mCurrentPageShadow = cornerShadowLeftToRight;
        } else {
            bwleft = (int) (controlPointTop.x - shadowWidth);
            bwright = (int) controlPointTop.x + 1;
            mCurrentPageShadow = cornerShadowRightToLeft;
        }
        float rotateDegrees = (float) Math.toDegrees(Math.atan2(touchPoint.x - controlPointTop.x, controlPointTop.y
                - touchPoint.y));
        // Rotating about controlPointTop by the angle of the touch-to-control edge aligns the
        // vertical strip with that edge; the strip spans diagonal above and viewHeight below.
        canvas.rotate(rotateDegrees, controlPointTop.x, controlPointTop.y);
        mCurrentPageShadow.setBounds(bwleft, (int) (controlPointTop.y - diagonal), bwright, (int) controlPointTop.y + viewHeight);
        mCurrentPageShadow.draw(canvas);
        canvas.restore();

        // 侧边折线的阴影
        shadowPath.reset();
        // Wedge along the side fold edge: (x, y), the touch point, controlPointBottom and
        // intersectBottom; shadowWidth is reused as its thickness.
        shadowPath.moveTo(x, y);
        shadowPath.lineTo(touchPoint.x, touchPoint.y);
        shadowPath.lineTo(controlPointBottom.x, controlPointBottom.y);
        shadowPath.lineTo(intersectBottom.x, intersectBottom.y);
        shadowPath.close();
        canvas.save();
        canvas.clipPath(clipPath, Region.Op.DIFFERENCE);
        canvas.clipPath(shadowPath, Region.Op.INTERSECT);
        int bwtop;
        int bwbottom;
        if (isDiagonalCorner) {
            bwtop = (int) (controlPointBottom.y - 1);
            bwbottom = (int) (controlPointBottom.y + shadowWidth);
            mCurrentPageShadow = cornerShadowTop;
        } else {
            bwtop = (int) (controlPointBottom.y - shadowWidth);
            bwbottom = (int) (controlPointBottom.y + 1);
            mCurrentPageShadow = cornerShadowBottom;
        }
        rotateDegrees = (float) Math.toDegrees(Math.atan2(controlPointBottom.y - touchPoint.y, controlPointBottom.x
                - touchPoint.x));
        canvas.rotate(rotateDegrees, controlPointBottom.x, controlPointBottom.y);
        // When controlPointBottom lies above the view, its y is taken relative to viewHeight; if
        // the resulting distance from the origin exceeds the diagonal, the strip is shifted left
        // by that distance, otherwise it spans from diagonal left to viewHeight right of the
        // control point.
        float edge = controlPointBottom.y < 0 ? controlPointBottom.y - viewHeight : controlPointBottom.y;
        int sideDistance = (int) Math.hypot(controlPointBottom.x, edge);
        if (sideDistance > diagonal) {
            mCurrentPageShadow.setBounds((int) (controlPointBottom.x - 25) - sideDistance, bwtop,
                    (int) (controlPointBottom.x + diagonal) - sideDistance, bwbottom);
        } else {
            mCurrentPageShadow.setBounds((int) (controlPointBottom.x - diagonal), bwtop,
                    (int) (controlPointBottom.x + viewHeight), bwbottom);
        }
        mCurrentPageShadow.draw(canvas);
        canvas.restore();
    }


    /**
     * Draws the source page everywhere except the flap, which the later steps fill; the backward
     * branch translates left by dragLimitX, while onDrawAnim passes true.
     */
    private void drawStaticPage(Canvas canvas,int carrySrcIndex ,boolean next, PageAnimController.PageCarver pageCarver){
        canvas.save();
        canvas.clipPath(clipPath, Region.Op.DIFFERENCE);
        if (next) {
            pageCarver.drawPage(canvas, carrySrcIndex);
        } else {
            canvas.translate(-dragLimitX,0);
            pageCarver.drawPage(canvas, carrySrcIndex);
        }
        canvas.restore();
    }


}
