// Stand-in for the meeting SDK's app core (com.zipow.videobox.ptapp), which no registry serves: whether the user is
// signed in to the meeting cloud.
package com.zipow.videobox.ptapp;

import us.zoom.sdk.ZoomSDK;

public class PTApp {

    private static final PTApp INSTANCE = new PTApp();

    public static PTApp getInstance() {
        return INSTANCE;
    }

    public boolean isWebSignedOn() {
        return ZoomSDK.getInstance().isLoggedIn();
    }
}
