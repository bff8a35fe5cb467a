/*
 * Draws a custom QR scanning overlay on top of the ViewfinderView of the journeyapps barcode
 * scanner library. onDraw takes the inherited framing rectangles, moves them 100 px up and darkens
 * everything outside the frame with drawMask. It then either paints the result bitmap, or draws
 * the moving scan line, a dashed white border, four rounded corners, a centred hint and the
 * candidate result points, and schedules another redraw. Paints and the reusable path and
 * rectangle are created once in initPaints, and onSizeChanged sets the corner length.
 */
package com.norsavik.android.branch.ui.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.norsavik.android.branch.R;
import com.google.zxing.ResultPoint;
import com.journeyapps.barcodescanner.ViewfinderView;

import java.util.List;

public class QRScannerView extends ViewfinderView {


    protected Bitmap scanLineBitmap;
    protected Paint dashPaint;
    protected Paint cornerPaint;
    protected Paint textPaint;
    protected int cornerLength;
    private int cornerStrokeWidth = 10;//边角大小
    private int maxCornerLength = 60;//每个边角的线最大值
    protected int cornerInset = 8;//向内缩入的距离
    /**
     * Field initializers that call getResources run after the ViewfinderView constructor has
     * stored the context, so they can read colors and dimensions here.
     */
    private final int primaryColor = getResources().getColor(R.color.colorPrimary);

    protected Rect laserRect;
    private int scanOffset = 0;//扫描线偏移
    protected int scanStep = 8;//扫描线移动速度 单位px

    private Path cornerPath;

    public final String hintText = "请将签到二维码放入框中";
    public final float hintTextSize = getResources().getDimension(R.dimen.text_body);



    public QRScannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    /**
     * 初始化画笔
     */
    private void initPaints() {
        // This paint also draws the scan line bitmap in drawScanLine.
        textPaint = new Paint();
        textPaint.setTextSize(hintTextSize);
        textPaint.setColor(getResources().getColor(R.color.white_normal));

        cornerPaint = new Paint();
        cornerPaint.setColor(primaryColor);
        cornerPaint.setStyle(Paint.Style.STROKE);
        cornerPaint.setStrokeWidth(cornerStrokeWidth);
        // cornerLength takes maxCornerLength here, at construction, and again when the size changes.
        cornerLength = maxCornerLength;

        dashPaint = new Paint();
        dashPaint.setColor(getResources().getColor(R.color.white));
        dashPaint.setStyle(Paint.Style.STROKE);
        dashPaint.setStrokeWidth(4);
        dashPaint.setPathEffect(new DashPathEffect(new float[]{12, 12}, 0));

        scanLineBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.qr_scanner_line);//扫描线的资源

        laserRect = new Rect();//扫描线的框
        cornerPath = new Path();//边角的路径，原因是四边角在一个路径中来画
    }

    /**
     * Moves the scan line down by scanStep pixels on each call and draws the bitmap stretched into
     * a 40 px band centred at frame.top + scanOffset. Example: with frame.top 300 and frame.bottom
     * 900, the offset grows 8, 16 and so on; once it passes 580 it restarts at -20, so the band
     * starts again just above the top edge.
     */
    public void drawScanLine(Canvas canvas, Rect frame) {
        //更新扫描线的偏移
        scanOffset += scanStep;
        if (scanOffset + frame.top > frame.bottom - 20) {
            scanOffset = -20;
        }
        laserRect.set(frame.left, frame.top - 20 + scanOffset, frame.right, frame.top + 20 + scanOffset);
        canvas.drawBitmap(scanLineBitmap, new Rect(0, 0, scanLineBitmap.getWidth(), scanLineBitmap.getHeight()), laserRect, textPaint);
    }

    /**
     * Builds a fresh clockwise rectangle path around the frame on each call and strokes it with
     * the dashed paint, which draws 12 px dashes with 12 px gaps.
     */
    public void drawDashedFrame(Canvas canvas, Rect frame) {
        Path path = new Path();
        path.addRect(new RectF(frame), Path.Direction.CW);
        canvas.drawPath(path, dashPaint);
    }

    /**
     * Centres the text across the whole view width and puts its baseline 80 px below the frame's
     * bottom edge.
     */
    public void drawHint(Canvas canvas, Rect frame) {
        canvas.drawText(hintText, (getWidth() - textPaint.measureText(hintText)) / 2, frame.bottom + 80, textPaint);
    }

    /**
     * Each corner is a single path: a straight leg of cornerLength, a quarter arc of radius
     * cornerInset inside a square box of side 2·cornerInset at the corner, then a second leg along
     * the other edge. The path is reset before each corner so the four corners are stroked
     * separately. Example, top-left with cornerInset 8 and cornerLength 270: a line from (left,
     * top+278) up to (left, top+8), an arc from 180° to 270° ending at (left+8, top), then a line
     * to (left+278, top).
     */
    public void drawCorners(Canvas canvas, Rect frame) {
        cornerPath.reset();
        //左上角
        cornerPath.moveTo(frame.left, frame.top + cornerInset + cornerLength);
        cornerPath.lineTo(frame.left, frame.top + cornerInset);

        //付一个弧的浮动距离
        RectF rectf = new RectF(frame.left, frame.top, frame.left + cornerInset * 2, frame.top + cornerInset * 2);
        //左上角的弧线
        cornerPath.addArc(rectf, 180, 90);
        cornerPath.lineTo(frame.left + cornerInset + cornerLength, frame.top);
        //第一个角画完了
        canvas.drawPath(cornerPath, cornerPaint);

        //右上角
        cornerPath.reset();
        cornerPath.moveTo(frame.right - cornerInset - cornerLength, frame.top);
        cornerPath.lineTo(frame.right - cornerInset, frame.top);

        rectf.set(frame.right - cornerInset * 2, frame.top, frame.right, frame.top + cornerInset * 2);

        cornerPath.addArc(rectf, 270, 90);
        cornerPath.lineTo(frame.right, frame.top + cornerInset + cornerLength);

        canvas.drawPath(cornerPath, cornerPaint);

        //右下角
        cornerPath.reset();
        cornerPath.moveTo(frame.right, frame.bottom - cornerInset - cornerLength);
        cornerPath.lineTo(frame.right, frame.bottom - cornerInset);

        rectf.set(frame.right - cornerInset * 2, frame.bottom - cornerInset * 2, frame.right, frame.bottom);

        cornerPath.addArc(rectf, 0, 90);
        cornerPath.lineTo(frame.right - cornerInset - cornerLength, frame.bottom);

        canvas.drawPath(cornerPath, cornerPaint);

        //左下角
        cornerPath.reset();
        cornerPath.moveTo(frame.left + cornerInset + cornerLength, frame.bottom);
        cornerPath.lineTo(frame.left + cornerInset, frame.bottom);

        rectf.set(frame.left, frame.bottom - cornerInset * 2, frame.left + cornerInset * 2, frame.bottom);

        cornerPath.addArc(rectf, 90, 90);
        cornerPath.lineTo(frame.left, frame.bottom - cornerInset - cornerLength);

        canvas.drawPath(cornerPath, cornerPaint);
    }

    /**
     * Covers the area outside the frame with four rectangles: a full-width band above it, strips
     * to its left and right, and a full-width band below it. The inherited paint uses resultColor
     * while a result bitmap is shown and maskColor otherwise.
     */
    public void drawMask(Canvas canvas, Rect frame) {
        int width = canvas.getWidth();
        int height = canvas.getHeight();

        paint.setColor(resultBitmap != null ? resultColor : maskColor);

        canvas.drawRect(0, 0, width, frame.top, paint);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom + 1, paint);
        canvas.drawRect(frame.right + 1, frame.top, width, frame.bottom + 1, paint);
        canvas.drawRect(0, frame.bottom + 1, width, height, paint);
    }


    @Override
    public void onDraw(Canvas canvas) {
        // refreshSizes runs first so the inherited framingRect and previewFramingRect are current;
        // nothing is drawn until both exist.
        refreshSizes();
        //绘制蒙版分为两部分，一一个遮罩，一个是封装好二维码的格式
        if (framingRect == null || previewFramingRect == null) {
            return;
        }
        Rect frame = framingRect;
        // 往上偏
        Rect frame1 = new Rect(frame.left, frame.top - 100, frame.right, frame.bottom - 100);
        Rect previewFrame = previewFramingRect;
        // 往上偏
        Rect previewFrame1 = new Rect(previewFrame.left, previewFrame.top - 100, previewFrame.right, previewFrame.bottom - 100);

        drawMask(canvas, frame1);
        if (resultBitmap != null) {
            // Draw the opaque result bitmap over the scanning rectangle
            paint.setAlpha(CURRENT_POINT_OPACITY);
            canvas.drawBitmap(resultBitmap, null, frame1, paint);
        } else {
            //绘制扫描线
            drawScanLine(canvas, frame1);
            //绘制扫描框
            drawDashedFrame(canvas, frame1);
            //绘制边角
            drawCorners(canvas, frame1);
            //绘制提示语
            drawHint(canvas, frame1);

            // Result points arrive in preview coordinates and are scaled to the frame. Example: a
            // frame width of 600 and a preview width of 300 give scaleX 2, so a point at x 50 is
            // drawn at frameLeft + 100.
            float scaleX = frame1.width() / (float) previewFrame1.width();
            float scaleY = frame1.height() / (float) previewFrame1.height();

            List<ResultPoint> currentPossible = lastPossibleResultPoints;
            List<ResultPoint> currentLast = possibleResultPoints;
            int frameLeft = frame1.left;
            int frameTop = frame1.top;
            // Points from the previous pass are drawn faded and at half size, then dropped.
            if (!currentPossible.isEmpty()) {
                paint.setAlpha(CURRENT_POINT_OPACITY / 2);
                paint.setColor(resultPointColor);
                for (ResultPoint point : currentPossible) {
                    canvas.drawCircle(frameLeft + (int) (point.getX() * scaleX), frameTop + (int) (point.getY() * scaleY),
                            POINT_SIZE / 2.0f, paint);
                }
                currentPossible.clear();
            }
            if (!currentLast.isEmpty()) {
                paint.setAlpha(CURRENT_POINT_OPACITY);
                paint.setColor(resultPointColor);
                for (ResultPoint point : currentLast) {
                    canvas.drawCircle(frameLeft + (int) (point.getX() * scaleX), frameTop + (int) (point.getY() * scaleY),
                            POINT_SIZE, paint);
                }
                // The current list becomes lastPossibleResultPoints, so its points are drawn faded
                // once more on the next pass. The list that becomes possibleResultPoints is
                // cleared so it can collect new points.
                List<ResultPoint> temp = currentLast;
                possibleResultPoints = lastPossibleResultPoints;
                lastPossibleResultPoints = temp;
                possibleResultPoints.clear();
            }

            // Only the frame area widened by POINT_SIZE is invalidated after ANIMATION_DELAY,
            // which runs onDraw again and keeps the scan line moving. No redraw is scheduled while
            // a result bitmap is shown.
            postInvalidateDelayed(ANIMATION_DELAY, frame1.left - POINT_SIZE, frame1.top - POINT_SIZE,
                    frame1.right + POINT_SIZE, frame1.bottom + POINT_SIZE);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Corner legs are a quarter of the view width, for example 270 px on a view 1080 px wide.
        maxCornerLength = getWidth() / 4;
        cornerLength = maxCornerLength;
    }
}
