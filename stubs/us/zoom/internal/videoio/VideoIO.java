// Stand-in for the meeting SDK's video output (us.zoom.internal), which no registry serves: the kinds of raw video
// buffers and pixels.
package us.zoom.internal.videoio;

public class VideoIO {

    public enum BufferType {
        BYTE_ARRAY, BYTE_BUFFER;

        public int intValue() {
            return ordinal();
        }
    }

    public enum PixelFormat {
        I420;

        public int intValue() {
            return ordinal();
        }
    }
}
