// Stand-in for the meeting SDK's video output (us.zoom.internal), which no registry serves: a drawing context (no
// EGL here: a context has no native handle).
package us.zoom.internal.opengl;

public interface EglBase {

    int[] CONFIG_PLAIN = new int[0];

    interface Context {
        long getNativeEglContext();
    }
}
