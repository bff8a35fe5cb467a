// Stand-in for the meeting SDK (us.zoom.sdk), which no registry serves: the settings it is initialised with.
package us.zoom.sdk;

public class ZoomSDKInitParams {
    public String appKey;
    public String appSecret;
    public String domain;
    public boolean enableLog;
    public int logSize;
}
