// Stand-in for the UMeng share SDK (com.umeng.umsdk:share-core), which no registry serves:
// the SDK's entry that takes the target app's answer; the stand-in shares through the system, which answers
// nothing, so there is nothing to take.
package com.umeng.socialize;

import android.content.Context;
import android.content.Intent;

public class UMShareAPI {

    private static final UMShareAPI INSTANCE = new UMShareAPI();

    public static UMShareAPI get(Context context) {
        return INSTANCE;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
