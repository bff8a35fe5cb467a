// Stand-in for the meeting SDK (us.zoom.sdk), which no registry serves: the results of signing in and out.
package us.zoom.sdk;

public interface ZoomSDKAuthenticationListener {
    void onZoomSDKLoginResult(long result);

    void onZoomSDKLogoutResult(long result);

    void onZoomIdentityExpired();
}
