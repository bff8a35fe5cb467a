// Stand-in for the meeting SDK's video output (us.zoom.internal), which no registry serves: a frame's I420 planes.
package us.zoom.internal.opengl;

import java.nio.ByteBuffer;

public class JavaI420Buffer {

    public final int width;
    public final int height;
    public final ByteBuffer dataY;
    public final int strideY;
    public final ByteBuffer dataU;
    public final int strideU;
    public final ByteBuffer dataV;
    public final int strideV;
    private final Runnable releaseCallback;

    private JavaI420Buffer(int width, int height, ByteBuffer dataY, int strideY, ByteBuffer dataU, int strideU,
                           ByteBuffer dataV, int strideV, Runnable releaseCallback) {
        this.width = width;
        this.height = height;
        this.dataY = dataY;
        this.strideY = strideY;
        this.dataU = dataU;
        this.strideU = strideU;
        this.dataV = dataV;
        this.strideV = strideV;
        this.releaseCallback = releaseCallback;
    }

    public static JavaI420Buffer wrap(int width, int height, ByteBuffer dataY, int strideY, ByteBuffer dataU,
                                      int strideU, ByteBuffer dataV, int strideV, Runnable releaseCallback) {
        if (dataY == null || dataU == null || dataV == null) {
            return null;
        }
        return new JavaI420Buffer(width, height, dataY, strideY, dataU, strideU, dataV, strideV, releaseCallback);
    }

    void release() {
        if (releaseCallback != null) {
            releaseCallback.run();
        }
    }
}
