/*
 * Hosts a URL in H5WebView with a toolbar, a progress bar and a full-screen video container. The
 * toolbar title comes from content_name unless that is empty or equals UNTITLED; then the title
 * the page reports is shown instead. loadPage is the overridable step that picks what to load.
 */
package com.norsavik.android.sfreader.ui.other;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.norsavik.android.libarch.mvp.BaseActivity;
import com.norsavik.android.libarch.ui.widgets.H5WebView;
import com.norsavik.android.sfreader.R;

/**
 * A web page (ARouterUtils.openUrl: the URL in content_id, the title in content_name). Without a title the page's own
 * title shows; back goes back within the page first.
 */
@Route(path = "/app/url")
public class H5WebActivity extends BaseActivity {

    /**
     * A content_name equal to this text counts as no title, the same as an empty one.
     */
    static final String UNTITLED = "未定义标题";

    protected H5WebView webView;

    @Override
    public void setPresenter() {
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_h5_web);
        String title = getIntent().getStringExtra("content_name");
        boolean titled = !TextUtils.isEmpty(title) && !UNTITLED.equals(title);
        initToolBar(titled ? title : "");
        webView = findViewById(R.id.web_webview);
        webView.setActivity(this);
        webView.setProgressBar(findViewById(R.id.web_progress));
        webView.setVideoFullView(findViewById(R.id.video_full_view));
        if (!titled) {
            TextView titleView = findViewById(R.id.title);
            // Registered only when there is no title, so a title passed in is never replaced by
            // the page's own.
            webView.setOnWebViewReceiveTitleListener(titleView::setText);
        }
        // The page can ask to hide the whole toolbar, whatever title it holds.
        webView.setOnWebViewHideTitleListener(() -> findViewById(R.id.toolbar).setVisibility(View.GONE));
        loadPage();
    }

    protected void loadPage() {
        webView.loadUrl(getIntent().getStringExtra("content_id"));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the request code and the data reach the web view; resultCode is not passed on.
        webView.handleActivityResult(requestCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        webView.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onBackPressed() {
        // Back steps through the page's history first; the activity closes only once there is no
        // history left.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
