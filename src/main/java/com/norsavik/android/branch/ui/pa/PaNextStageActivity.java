/*
 * Shows the next-stage web page. The base address comes from the setting "app_pa_remind", or a
 * fixed fallback when it is empty. The step sent by PaMainActivity is added as a step query
 * parameter, and the page is loaded 100 ms later.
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
 * 下一阶段浏览页
 */
@Route(name = "党员发展下一阶段", path = "/branch/paNextStage")
public class PaNextStageActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pa_next_stage);
        initToolBar(R.string.pa_next_stage);
        H5WebView webView = findViewById(R.id.pa_next_stage_web);
        webView.setProgressBar(findViewById(R.id.pa_next_stage_progressbar));
        String url = GlobalSharedPreferences.getInstance(this).getSetting("app_pa_remind");
        if (TextUtils.isEmpty(url)) {
            url = "http://branch.example:8181/jth/version4/developUser/remind.html";
        }
        // Falls back to 0 when no step is passed. With step 2, the address ends in
        // "remind.html?step=2".
        int index = getIntent().getIntExtra("current_step", 0);
        url = url + "?step=" + index;
        // A copy is needed because url is reassigned, and the lambda needs an effectively final
        // value.
        String finalUrl = url;
        // Cookies are synced for the full address, including the query, before loading.
        webView.postDelayed(() -> {
            webView.syncCookies(finalUrl);
            webView.loadUrl(finalUrl);
        }, 100);
    }

    /**
     * No presenter is created, because the page only needs the address.
     */
    @Override
    public void setPresenter() {

    }
}
