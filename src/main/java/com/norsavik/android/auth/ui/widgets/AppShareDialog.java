package com.norsavik.android.auth.ui.widgets;

import android.app.Activity;
import android.text.TextUtils;

import com.norsavik.android.core.utils.ZQAppTracer;
import com.norsavik.android.libarch.cache.GlobalSharedPreferences;
import com.norsavik.android.libarch.utils.UMShareBuilder;
import com.norsavik.android.libnet.bean.ConfigBean;

/**
 * Shares the app's download page (the configured Android download address, else ConfigBean.SHARE_URL) through
 * the app's share board.
 */
public class AppShareDialog {

    public static void show(Activity activity) {
        String url = GlobalSharedPreferences.getInstance(activity).getSetting(ConfigBean.ANDROID_URL);
        if (TextUtils.isEmpty(url)) {
            url = ConfigBean.SHARE_URL;
        }
        new UMShareBuilder(activity).withUrl(url).openShareBoard(type -> {
        });
        ZQAppTracer.Companion.create("v4_click_shareapp").setFrom("profile").report();
    }
}
