/*
 * Shows a web page in an H5WebView that has a progress bar. The address comes from the stored
 * setting "app_pa_myprocess", with a fixed fallback address when that setting is null or empty.
 * Cookies are synced for that exact address before it is loaded.
 */
package com.norsavik.android.branch.ui.pa;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.norsavik.android.branch.R;
import com.norsavik.android.libarch.cache.GlobalSharedPreferences;
import com.norsavik.android.libarch.mvp.BaseActivity;
import com.norsavik.android.libarch.ui.widgets.H5WebView;

/**
 * 党员发展履历
 */
@Route(name = "党员发展历程", path = "/branch/paRecorder")
public class PaDevelopRecorderActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_develop_recorder);
        initToolBar(R.string.pa_my_develop_recorder);
        H5WebView webView = findViewById(R.id.pa_recorder_web);
        webView.setProgressBar(findViewById(R.id.pa_recorder_progressbar));
        String url = GlobalSharedPreferences.getInstance(this).getSetting("app_pa_myprocess");
        // TextUtils.isEmpty treats both null and "" as missing.
        if (TextUtils.isEmpty(url)) {
            url = "http://branch.example:8181/jth/version4/developUser/myProcess.html";
        }
        webView.syncCookies(url);
        webView.loadUrl(url);
    }

    /**
     * No presenter is created, because the screen needs nothing beyond the address.
     */
    @Override
    public void setPresenter() {

    }
}
