// Stand-in for the meeting SDK's video output (us.zoom.internal), which no registry serves: the plain frame drawer.
package us.zoom.internal.opengl;

public class GlRectDrawer implements RendererCommon.GlDrawer {
}
