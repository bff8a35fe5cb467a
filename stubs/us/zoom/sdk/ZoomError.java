// Stand-in for the meeting SDK (us.zoom.sdk), which no registry serves: the codes of initialising and signing in.
package us.zoom.sdk;

public interface ZoomError {
    int ZOOM_ERROR_SUCCESS = 0;
    int ZOOM_ERROR_INVALID_ARGUMENTS = 1;
    int ZOOM_ERROR_NETWORK_UNAVAILABLE = 5;
    int ZOOM_ERROR_AUTHRET_FAILED = 6;
}
