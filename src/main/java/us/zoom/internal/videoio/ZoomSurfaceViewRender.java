/*
 * A SurfaceView that renders raw I420 video through its own BaseVideoRenderer, which each
 * constructor attaches to the view. Most methods pass straight to that renderer or to its
 * EglRenderer. init only stores the EGL context and the optional config and drawer; onInitialize
 * passes them on. onStart enables drawing, onStop disables it, and onDestroy releases the
 * renderer. Each layout pass feeds the view's width-to-height ratio to the renderer.
 */
package us.zoom.internal.videoio;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.nio.ByteBuffer;

import us.zoom.amdroidlib.util.ThreadUtils;
import us.zoom.internal.opengl.EglBase;
import us.zoom.internal.opengl.RendererCommon;

public class ZoomSurfaceViewRender extends SurfaceView
  implements IVideoRawDataSink, SurfaceHolder.Callback, BaseZoomRawDataView
{
  public static final int VideoAspect_Full_Filled = 0;
  public static final int VideoAspect_PanAndScan = 1;
  private static final String TAG = ZoomSurfaceViewRender.class.getSimpleName();
  /**
   * Owns this view's EGL surface; the constructors add it as the holder callback.
   */
  private BaseVideoRenderer mRender = new BaseVideoRenderer(TAG);
  private EglBase.Context mEglContext;
  private RendererCommon.GlDrawer mDrawer;
  private int[] mConfigAttributes;

  public ZoomSurfaceViewRender(Context context)
  {
    super(context);
    // Passes this view as both target and listener, so the empty surface callbacks below run after
    // the renderer's EGL work.
    this.mRender.setRenderView(this, this);
  }
  public ZoomSurfaceViewRender(Context context, AttributeSet attrs) {
    super(context, attrs);
    this.mRender.setRenderView(this, this);
  }

  public void clearImage()
  {
    this.mRender.clearImage();
  }

  public void drawI420YUV(ByteBuffer yBuf, ByteBuffer uBuf, ByteBuffer vBuf, int w, int h, int r, long ts)
  {
    this.mRender.drawI420YUV(yBuf, uBuf, vBuf, w, h, r, ts);
  }

  public int getBufferType()
  {
    return this.mRender.getBufferType();
  }

  public long getEGLContextHandle()
  {
    return this.mRender.getEGLContextHandle();
  }

  public int getPixelFormat()
  {
    return this.mRender.getPixelFormat();
  }

  public void init(EglBase.Context eglContext)
  {
    this.mEglContext = eglContext;
  }

  public void onDestroy()
  {
    this.mRender.release();
  }

  /**
   * The custom config and drawer are used only when both were given to the three-argument init;
   * otherwise the renderer falls back to its defaults. Always returns true.
   */
  public boolean onInitialize()
  {
    if (null != mConfigAttributes && null != mDrawer) {
      this.mRender.init(this.mEglContext, this.mConfigAttributes, this.mDrawer);
    }
    else
    {
      this.mRender.init(this.mEglContext);
    }
    return true;
  }

  protected void onLayout(boolean changed, int left, int top, int right, int bottom)
  {
    ThreadUtils.checkIsOnMainThread();
    // Width over height: for example, 1280 x 720 gives 1.777..., while a zero height gives an
    // infinite or NaN ratio from float division.
    float aspectRatio = (right - left) * 1.0F / (bottom - top) * 1.0F;
    setLayoutAspectRatio(aspectRatio);
  }

  public boolean onStart()
  {
    return this.mRender.start();
  }

  public void onStop()
  {
    this.mRender.stop();
  }

  public void setBufferType(VideoIO.BufferType bufferType)
  {
    this.mRender.setBufferType(bufferType);
  }

  protected void setLayoutAspectRatio(float aspectRatio)
  {
    this.mRender.getEglRender().setLayoutAspectRatio(aspectRatio);
  }

  public void setMirror(boolean mirror)
  {
    this.mRender.getEglRender().setMirror(mirror);
  }

  public void setPixelFormat(VideoIO.PixelFormat pixelFormat)
  {
    this.mRender.setPixelFormat(pixelFormat);
  }

  public void setVideoAspectModel(int aspect)
  {
    this.mRender.getEglRender().setVideoAspectModel(aspect);
  }

  /**
   * Empty hook; the renderer has already handled the surface event before calling it.
   */
  public void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
  {
  }

  public void surfaceCreated(SurfaceHolder holder)
  {
  }

  public void surfaceDestroyed(SurfaceHolder holder)
  {
  }

  public void clearImage(final float r, final float g, final float b, final float a)
  {
        mRender.clearImage(r, g, b, a);
  }

  /**
   * Only stores these values for onInitialize, so this must come before it to take effect.
   */
  public void init(EglBase.Context sharedContext, int[] configAttributes, RendererCommon.GlDrawer drawer) {
    this.mEglContext = sharedContext;
    this.mConfigAttributes = configAttributes;
    this.mDrawer = drawer;
  }
}
