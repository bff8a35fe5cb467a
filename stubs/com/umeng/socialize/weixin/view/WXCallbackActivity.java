// Stand-in for the UMeng share SDK (com.umeng.umsdk:share-core), which no registry serves: the activity WeChat
// answers a share through. This stand-in shares through the system's share sheet, so no WeChat answer comes here:
// opened, it has nothing to hand on and closes.
package com.umeng.socialize.weixin.view;

import android.app.Activity;
import android.os.Bundle;

public class WXCallbackActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
