package com.norsavik.android.auth.ui.profile;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;

import com.norsavik.android.auth.R;
import com.norsavik.android.libarch.UserManager;
import com.norsavik.android.libarch.cache.GlobalSharedPreferences;
import com.norsavik.android.libarch.model.bean.UserBean;
import com.norsavik.android.libarch.mvp.BaseActivity;
import com.norsavik.android.libarch.ui.widgets.H5WebView;
import com.norsavik.android.libarch.utils.SystemParamsUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;

/**
 * 客服界面
 */
public class OnlineServiceActivity extends BaseActivity {

    private H5WebView webView;

    @Override
    public void setPresenter() {

    }

    private void initWebView() {
        initToolBar(getString(R.string.user_info_service));
        webView = (H5WebView) findViewById(R.id.web_webview);
        webView.clearCookies();
        ProgressBar webProgress = findViewById(R.id.web_progress);
        webView.setProgressBar(webProgress);
        String url = GlobalSharedPreferences.getInstance(this)
                .getSetting("app_config_online_server");
        if (TextUtils.isEmpty(url)) {
            webView.loadUrl("about:blank");
        } else {
            String params = buildParamsJson();
            webView.loadUrl(url + params);
        }
    }

    public static void start(Context context){
        Intent intent = new Intent();
        intent.setClass(context, OnlineServiceActivity.class);
        context.startActivity(intent);
    }

    protected String buildParamsJson() {
        StringBuilder builder = new StringBuilder(1024);
        HashMap<String, String> params = buildRequestParams();
        if (params != null && !params.isEmpty()) {
            Iterator<String> keys = params.keySet().iterator();
            builder.append("{");
            while (keys.hasNext()) {
                String key = keys.next();
                String value = params.get(key);
                if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                    try {
                        key = URLEncoder.encode(key, "utf-8");
                        value = URLEncoder.encode(value, "utf-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    if (!keys.hasNext()) {
                        builder.append("\"").append(key).append("\":").append("\"")
                                .append(value).append("\"");
                    } else {
                        builder.append("\"").append(key).append("\":").append("\"")
                                .append(value).append("\",");
                    }
                }
            }
            builder.append("}");
        }
        return builder.toString();
    }

    protected HashMap<String, String> buildRequestParams() {
        HashMap<String, String> params = new HashMap<>();
        UserBean userBean = UserManager.Companion.getInstance2().getUserInfo();
        params.put("phone", userBean.getPhoneNumber());
        params.put("comment", new StringBuilder(255).append("enterpriseId：" + userBean.getEid())
                .append(";clientVersion：" + SystemParamsUtils.getClientVersion(this)).toString());
        return params;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        webView.handleActivityResult(requestCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_online_service);
        initWebView();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (android.R.id.home == item.getItemId()) {
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                super.onBackPressed();
            }
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        webView.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
