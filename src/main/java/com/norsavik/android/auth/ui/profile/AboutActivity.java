/*
 * Shows the About screen. It sets the toolbar title, an account text built from a string resource
 * and the app name with its client version, and makes the agreement and privacy rows open their
 * pages. Each link is read from GlobalSharedPreferences at click time, so a stored value replaces
 * the built-in default.
 */
package com.norsavik.android.auth.ui.profile;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.norsavik.android.auth.R;
import com.norsavik.android.libarch.arouter.ARouterUtils;
import com.norsavik.android.libarch.cache.GlobalSharedPreferences;
import com.norsavik.android.libarch.permission.PermissionActivity;
import com.norsavik.android.libarch.utils.SystemParamsUtils;

/***
 *
 * 关于我们
 *
 */
@Route(path = "/user/about", name = "关于")
public class AboutActivity extends PermissionActivity {
    /**
     * Left empty because this screen has no presenter.
     */
    @Override
    public void setPresenter() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ARouter.getInstance().inject(this);

        setContentView(R.layout.activity_about_layout);
        initViews();
    }

    private void onProtocolClick(View view) {
        // Read on every click rather than once, so a value stored after the screen opened is still
        // used. A null or empty value falls back to the built-in page.
        String protocolUrl = GlobalSharedPreferences.getInstance(this)
                .getSetting("app_config_agreement");
        if (TextUtils.isEmpty(protocolUrl)) {
            protocolUrl = "https://docs.example/static/usersAgreement.html";
        }
        ARouterUtils.INSTANCE.openUrl(protocolUrl, "");
    }

    private void onPrivacyClick(View view) {
        String privateUrl = GlobalSharedPreferences.getInstance(this)
                .getSetting("app_config_user_private");
        if (TextUtils.isEmpty(privateUrl)) {
            privateUrl = "https://docs.example/static/privacyPolicy.html";
        }
        ARouterUtils.INSTANCE.openUrl(privateUrl, "");
    }


    protected void initViews() {
        initToolBar(getString(R.string.user_info_about));

        TextView textWeixin = findViewById(R.id.aboutWeiXin);
        String weixinName = String.format("%s 示例学堂", getString(R.string.about_weixin_tips));
        textWeixin.setText(weixinName);

        TextView versionText = findViewById(R.id.aboutVersionName);
        // Name and version are joined with a literal V: name "App" and version "2.1.0" show
        // "AppV2.1.0".
        versionText.setText(getString(R.string.app_name) + "V" + SystemParamsUtils.getClientVersion(this));

        findViewById(R.id.aboutProtocolLayout).setOnClickListener(
                view -> onProtocolClick(view)
        );

        findViewById(R.id.aboutPriviteLayout).setOnClickListener(
                view -> onPrivacyClick(view)
        );
    }
}
