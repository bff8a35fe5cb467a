// Stand-in for the meeting SDK's video output (us.zoom.internal), which no registry serves: one frame, its rotation
// and time.
package us.zoom.internal.opengl;

public class VideoFrame {

    public final JavaI420Buffer buffer;
    public final int rotation;
    public final long timestampNs;

    public VideoFrame(JavaI420Buffer buffer, int rotation, long timestampNs) {
        this.buffer = buffer;
        this.rotation = rotation;
        this.timestampNs = timestampNs;
    }

    public void release() {
        buffer.release();
    }
}
