// Stand-in for the meeting SDK (us.zoom.sdk), which no registry serves: whether a request went out.
package us.zoom.sdk;

public enum MobileRTCSDKError {
    SDKERR_SUCCESS,
    SDKERR_UNINITIALIZE,
    SDKERR_INVALID_PARAMETER,
    SDKERR_OTHER_ERROR
}
