// Stand-in for the meeting SDK's video output (us.zoom.internal), which no registry serves: the renderer of raw video
// frames. No EGL here: it draws each frame on its surface with a canvas, converting the I420 planes to colours.
package us.zoom.internal.opengl;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.SurfaceTexture;
import android.view.Surface;

public class EglRenderer {

    private final String name;
    private EglBase.Context eglContext;
    private Surface surface;
    private boolean mirror;
    private int videoAspectModel;
    private float layoutAspectRatio;

    public EglRenderer(String name) {
        this.name = name;
    }

    public void init(EglBase.Context sharedContext, int[] configAttributes, RendererCommon.GlDrawer drawer) {
        eglContext = sharedContext != null ? sharedContext : () -> 0L;
    }

    public EglBase.Context getEglContext() {
        return eglContext;
    }

    public void release() {
        releaseEglSurface(null);
        eglContext = null;
    }

    public synchronized void createEglSurface(Surface surface) {
        this.surface = surface;
    }

    public synchronized void createEglSurface(SurfaceTexture surfaceTexture) {
        this.surface = new Surface(surfaceTexture);
    }

    public synchronized void releaseEglSurface(Runnable completionCallback) {
        surface = null;
        if (completionCallback != null) {
            completionCallback.run();
        }
    }

    public void setMirror(boolean mirror) {
        this.mirror = mirror;
    }

    public void setVideoAspectModel(int videoAspectModel) {
        this.videoAspectModel = videoAspectModel;
    }

    public void setLayoutAspectRatio(float layoutAspectRatio) {
        this.layoutAspectRatio = layoutAspectRatio;
    }

    public void clearImage() {
        clearImage(0, 0, 0, 1);
    }

    public synchronized void clearImage(float r, float g, float b, float a) {
        if (surface != null && surface.isValid()) {
            Canvas canvas = surface.lockCanvas(null);
            canvas.drawColor(Color.argb(a, r, g, b));
            surface.unlockCanvasAndPost(canvas);
        }
    }

    /**
     * Draws the frame, turned by its rotation and mirrored when set, filling the surface (video aspect 0) or kept in
     * proportion (pan and scan).
     */
    public synchronized void renderFrame(VideoFrame frame) {
        if (surface == null || !surface.isValid()) {
            return;
        }
        JavaI420Buffer buffer = frame.buffer;
        int[] colors = new int[buffer.width * buffer.height];
        for (int y = 0; y < buffer.height; y++) {
            for (int x = 0; x < buffer.width; x++) {
                int luma = buffer.dataY.get(y * buffer.strideY + x) & 0xff;
                int u = (buffer.dataU.get(y / 2 * buffer.strideU + x / 2) & 0xff) - 128;
                int v = (buffer.dataV.get(y / 2 * buffer.strideV + x / 2) & 0xff) - 128;
                colors[y * buffer.width + x] = Color.rgb(clamp(luma + 1.402f * v),
                        clamp(luma - 0.344f * u - 0.714f * v), clamp(luma + 1.772f * u));
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(colors, buffer.width, buffer.height, Bitmap.Config.ARGB_8888);
        Canvas canvas = surface.lockCanvas(null);
        Matrix matrix = new Matrix();
        matrix.postRotate(frame.rotation, buffer.width / 2f, buffer.height / 2f);
        if (mirror) {
            matrix.postScale(-1, 1, buffer.width / 2f, buffer.height / 2f);
        }
        float sx = canvas.getWidth() / (float) buffer.width;
        float sy = canvas.getHeight() / (float) buffer.height;
        if (videoAspectModel != 0) {
            sx = sy = Math.min(sx, sy);
        }
        matrix.postScale(sx, sy);
        canvas.drawColor(Color.BLACK);
        canvas.drawBitmap(bitmap, matrix, null);
        surface.unlockCanvasAndPost(canvas);
        bitmap.recycle();
    }

    private static int clamp(float value) {
        return Math.max(0, Math.min(255, Math.round(value)));
    }
}
