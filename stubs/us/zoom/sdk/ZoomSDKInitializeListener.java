// Stand-in for the meeting SDK (us.zoom.sdk), which no registry serves: the result of initialising it.
package us.zoom.sdk;

public interface ZoomSDKInitializeListener {
    void onZoomSDKInitializeResult(int errorCode, int internalErrorCode);
}
