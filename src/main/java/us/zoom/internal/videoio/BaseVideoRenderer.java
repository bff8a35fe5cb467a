/*
 * Adapts an EglRenderer to Android views: it gets an EGL surface from a SurfaceView, TextureView,
 * Surface or SurfaceTexture and draws I420 frames onto it. For views, this object registers itself
 * as the holder or texture callback. It creates the EGL surface when the platform surface appears.
 * When that surface goes away, it releases the EGL surface and blocks until the release is done.
 * After each event it forwards the call to the listener given with the view. Callers call init,
 * attach one render target, then start; draw and clear calls do nothing before start and after
 * stop. Buffer type and pixel format are plain stored values, checked only for being set.
 */
package us.zoom.internal.videoio;

import android.graphics.SurfaceTexture;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.TextureView;

import java.nio.ByteBuffer;
import java.util.concurrent.CountDownLatch;

import us.zoom.amdroidlib.util.ThreadUtils;
import us.zoom.internal.opengl.EglBase;
import us.zoom.internal.opengl.EglRenderer;
import us.zoom.internal.opengl.GlRectDrawer;
import us.zoom.internal.opengl.JavaI420Buffer;
import us.zoom.internal.opengl.RendererCommon;
import us.zoom.internal.opengl.VideoFrame;

public class BaseVideoRenderer
    implements SurfaceHolder.Callback, TextureView.SurfaceTextureListener
{
  private static final String TAG = BaseVideoRenderer.class.getSimpleName();
  /**
   * One renderer serves every render target; it is created in the constructor and kept for the
   * object's whole life, and release() passes straight to it.
   */
  final private EglRenderer eglRenderer;
  /**
   * -1 marks an unset value; getBufferType and getPixelFormat throw while their field still holds
   * it.
   */
  private int mBufferType = -1;
  private int mPixelFormat = -1;
  private static final String ERROR_EGL = "Only one egl surface allowed";
  /**
   * Set once an EGL surface has been created, by a setter or by a view callback; while it is true,
   * every setRenderSurface and setRenderView call throws ERROR_EGL.
   */
  private boolean mHasEglSurface = false;
  private SurfaceView mSurfaceView;
  private SurfaceHolder.Callback mSurfaceViewListener;
  private TextureView mTextureView;
  private SurfaceTexture mSurfaceTexture;
  private TextureView.SurfaceTextureListener mSurfaceTextureListener;
  private Surface mSurface;
  /**
   * Gates drawI420YUV and both clearImage methods; only start and stop change it.
   */
  private boolean mStarted = false;

  public BaseVideoRenderer(String eglRenderName)
  {
    eglRenderer = new EglRenderer(eglRenderName);
  }

  /**
   * Wraps three planes as a tightly packed I420 buffer: the luma stride is w and both chroma
   * strides are w / 2. So w = 640 gives chroma stride 320, and an odd w = 641 also gives 320. r
   * and ts go unchanged into the VideoFrame, which is released as soon as renderFrame returns.
   */
  private void drawI420Frame(ByteBuffer yBuf, ByteBuffer uBuf, ByteBuffer vBuf, int w, int h, int r, long ts)
  {
    JavaI420Buffer yuvFrame = JavaI420Buffer.wrap(w, h, yBuf, w, uBuf, w / 2, vBuf, w / 2, (Runnable)null);
    if (null != yuvFrame && null != this.eglRenderer)
    {
      VideoFrame frame = new VideoFrame(yuvFrame, r, ts);
      this.eglRenderer.renderFrame(frame);
      frame.release();
    }
  }

  private void releaseBuffer(ByteBuffer buffer)
  {

  }

  /**
   * Defaults for the three-argument init: the plain EGL config and a fresh GlRectDrawer.
   */
  public void init(EglBase.Context sharedContext)
  {
    init(sharedContext, EglBase.CONFIG_PLAIN, new GlRectDrawer());
  }

  public void init(EglBase.Context sharedContext, int[] configAttributes, RendererCommon.GlDrawer drawer)
  {
    this.eglRenderer.init(sharedContext, configAttributes, drawer);
  }

  public void release()
  {
    this.eglRenderer.release();
  }

  public void clearImage()
  {
    if (mStarted)
      this.eglRenderer.clearImage();
  }

  public void clearImage(final float r, final float g, final float b, final float a)
  {
    if (mStarted) {
        this.eglRenderer.clearImage(r, g, b, a);
    }
  }

  public void drawI420YUV(ByteBuffer yBuf, ByteBuffer uBuf, ByteBuffer vBuf, int w, int h, int r, long ts)
  {
    if (mStarted) {
        drawI420Frame(yBuf, uBuf, vBuf, w, h, r, ts);
    }
  }

  public EglRenderer getEglRender()
  {
    return this.eglRenderer;
  }

  public long getEGLContextHandle()
  {
    // Reaches the native handle through the renderer's current EGL context.
    return getEglRender().getEglContext().getNativeEglContext();
  }

  public int getBufferType()
  {
    // setBufferType replaces the -1 marker with the enum's intValue.
    if (this.mBufferType == -1) {
      throw new IllegalArgumentException("Buffer type is not set");
    }

    return this.mBufferType;
  }

  public int getPixelFormat()
  {
    if (this.mPixelFormat == -1) {
      throw new IllegalArgumentException("Pixel format is not set");
    }
    return this.mPixelFormat;
  }

  /**
   * Registered by setRenderView(TextureView, ...). Creates the EGL surface before the outside
   * listener hears about the texture, so rendering is ready when that listener runs.
   */
  public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
    ThreadUtils.checkIsOnMainThread();
    eglRenderer.createEglSurface(surfaceTexture);
    mHasEglSurface = true;

    if (null != mSurfaceTextureListener) {
        mSurfaceTextureListener.onSurfaceTextureAvailable(surfaceTexture, width, height);
    }
  }

  public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
    ThreadUtils.checkIsOnMainThread();
    // The latch lets this main-thread callback block until the renderer runs the Runnable to
    // report the EGL surface released. Because of this wait, the texture is not handed back while
    // EGL may still draw into it.
    final CountDownLatch completionLatch = new CountDownLatch(1);
    eglRenderer.releaseEglSurface(new Runnable() {
        @Override
        public void run() {
            completionLatch.countDown();
        }
    });
    ThreadUtils.awaitUninterruptibly(completionLatch);

    if (null != mSurfaceTextureListener) {
        mSurfaceTextureListener.onSurfaceTextureDestroyed(surfaceTexture);
    }

    // true tells the TextureView it may release the SurfaceTexture; the forwarded listener's own
    // return value is ignored.
    return true;
  }

  public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
    Log.e(TAG, "onSurfaceTextureSizeChanged: width- " + width + ", height: " + height);
    if (null != mSurfaceTextureListener) {
        mSurfaceTextureListener.onSurfaceTextureSizeChanged(surfaceTexture, width, height);
    }
  }

  public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
    if (null != mSurfaceTextureListener) {
        mSurfaceTextureListener.onSurfaceTextureUpdated(surfaceTexture);
    }
  }


  public void setBufferType(VideoIO.BufferType bufferType)
  {
    this.mBufferType = bufferType.intValue();
  }

  public void setPixelFormat(VideoIO.PixelFormat pixelFormat)
  {
    this.mPixelFormat = pixelFormat.intValue();
  }

  /**
   * Takes a Surface directly instead of a view; it must be called on the main thread and only
   * before any EGL surface exists.
   */
  public void setRenderSurface(Surface surface)
  {
    ThreadUtils.checkIsOnMainThread();
    if (mHasEglSurface) {
      throw new IllegalStateException(ERROR_EGL);
    }

    mSurface = surface;
    this.eglRenderer.createEglSurface(surface);
    mHasEglSurface = true;
  }

  public void setRenderSurface(SurfaceTexture surfaceTexture)
  {
    ThreadUtils.checkIsOnMainThread();
    if (mHasEglSurface) {
      throw new IllegalStateException(ERROR_EGL);
    }

    mSurfaceTexture = surfaceTexture;
    this.eglRenderer.createEglSurface(surfaceTexture);
    mHasEglSurface = true;
  }

  /**
   * Only adds this object to the view's holder. The EGL surface is made later in surfaceCreated,
   * so mHasEglSurface stays false until then.
   */
  public void setRenderView(SurfaceView view, SurfaceHolder.Callback listener) {
    ThreadUtils.checkIsOnMainThread();
    if (mHasEglSurface) {
      throw new IllegalStateException(ERROR_EGL);
    }

    mSurfaceView = view;
    mSurfaceViewListener = listener;
    mSurfaceView.getHolder().addCallback(this);
  }

  /**
   * Replaces any listener already set on the view with this object, which calls listener after its
   * own EGL work.
   */
  public void setRenderView(TextureView view, TextureView.SurfaceTextureListener listener) {
    ThreadUtils.checkIsOnMainThread();
    if (mHasEglSurface) {
      throw new IllegalStateException(ERROR_EGL);
    }

    mTextureView = view;
    mSurfaceTextureListener = listener;
    mTextureView.setSurfaceTextureListener(this);
  }

  public boolean start()
  {
    // Always reports success.
    mStarted = true;
    return true;
  }

  public void stop()
  {
    mStarted = false;
  }

  public void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
  {
    ThreadUtils.checkIsOnMainThread();
    Log.e(TAG, "surfaceChanged: format: " + format + " size: " + width + "x" + height);
    if (null != mSurfaceViewListener) {
        mSurfaceViewListener.surfaceChanged(holder, format, width, height);
    }
  }

  public void surfaceCreated(SurfaceHolder holder)
  {
    ThreadUtils.checkIsOnMainThread();
    // Builds the EGL surface from the holder's Surface before the outside listener runs.
    eglRenderer.createEglSurface(holder.getSurface());
    mHasEglSurface = true;

    if (null != mSurfaceViewListener) {
        mSurfaceViewListener.surfaceCreated(holder);
    }
  }

  public void surfaceDestroyed(SurfaceHolder holder)
  {
    ThreadUtils.checkIsOnMainThread();
    // Same blocking release as onSurfaceTextureDestroyed: the wait ends when the renderer runs the
    // Runnable.
    final CountDownLatch completionLatch = new CountDownLatch(1);
    eglRenderer.releaseEglSurface(new Runnable() {
        @Override
        public void run() {
            completionLatch.countDown();
        }
    });
    ThreadUtils.awaitUninterruptibly(completionLatch);

    if (null != mSurfaceViewListener) {
        mSurfaceViewListener.surfaceDestroyed(holder);
    }
  }
}
