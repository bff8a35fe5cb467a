package com.norsavik.android.auth.ui.widgets;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.norsavik.android.auth.R;
import com.norsavik.android.core.utils.ZQAppTracer;
import com.norsavik.android.libarch.cache.GlobalSharedPreferences;
import com.norsavik.android.libnet.bean.ConfigBean;

/**
 * Shares the app's download page (the configured Android download address, else ConfigBean.SHARE_URL) through
 * the system share sheet.
 */
public class AppShareDialog {

    public static void show(Activity activity) {
        String url = GlobalSharedPreferences.getInstance(activity).getSetting(ConfigBean.ANDROID_URL);
        if (TextUtils.isEmpty(url)) {
            url = ConfigBean.SHARE_URL;
        }
        Intent send = new Intent(Intent.ACTION_SEND)
                .setType("text/plain")
                .putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.app_name))
                .putExtra(Intent.EXTRA_TEXT, url);
        activity.startActivity(Intent.createChooser(send, activity.getString(R.string.share_app_title)));
        ZQAppTracer.Companion.create("v4_click_shareapp").setFrom("profile").report();
    }
}
