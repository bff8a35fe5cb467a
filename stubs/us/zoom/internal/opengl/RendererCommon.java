// Stand-in for the meeting SDK's video output (us.zoom.internal), which no registry serves: what draws a frame.
package us.zoom.internal.opengl;

public class RendererCommon {

    public interface GlDrawer {
    }
}
