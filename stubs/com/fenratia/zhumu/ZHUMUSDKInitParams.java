// Stand-in for a piece of the meeting SDK wrapper (com.fenratia.zhumu), which no registry serves: the settings the
// meeting SDK is initialised with.
package com.fenratia.zhumu;

import us.zoom.sdk.ZoomSDKInitParams;

public class ZHUMUSDKInitParams extends ZoomSDKInitParams {
}
