/*
 * Shows a points page in a web view, and reopens itself to show related rule pages. The integer
 * extra "code" picks the mode: 0 (the default) is the points page with two buttons, 1 shows the
 * point rule and 2 the rule detail. onCreate sets the toolbar title and hides the buttons outside
 * mode 0, then asks the presenter to load app config. onConfigFinished, a view callback, picks the
 * URL setting for the mode, shows or hides the buttons from the user's flags, and loads the page.
 */
package com.norsavik.android.auth.ui.honor;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;

import com.norsavik.android.auth.R;
import com.norsavik.android.libarch.UserManager;
import com.norsavik.android.libarch.cache.GlobalSharedPreferences;
import com.norsavik.android.libarch.model.bean.UserBean;
import com.norsavik.android.libarch.mvp.BaseActivity;
import com.norsavik.android.libarch.ui.widgets.H5WebView;

public class MyMedalActivity extends BaseActivity<PartyVolunteerContract.Presenter> implements PartyVolunteerContract.View{
    H5WebView webView;

    /**
     * Called with each page title the web view reports; an empty title keeps the title set in
     * onCreate.
     */
    private void onReceiveTitle(String title){
        if (!TextUtils.isEmpty(title))
            initToolBar(title);
    }

    private void onPointRuleClick(View view){
        start(getContext(),1);
    }

    private void onRuleDetailClick(View view){
        start(getContext(),2);
    }

    /**
     * Both button clicks land here with code 1 or 2, opening a new instance of this activity over
     * the points page.
     */
    public static void start(Context context,int code){
        Intent intent = new Intent(context,MyMedalActivity.class);
        intent.putExtra("code",code);
        context.startActivity(intent);
    }

    @Override
    public void setPresenter() {
        presenter = new PartyVolunteerPresenter();
    }

    @Override
    public void onConfigFinished() {
        // The point-rule URL is the fallback: it stays for code 1 and for any code other than 0 or
        // 2.
        String url = GlobalSharedPreferences.getInstance(this).getSetting("app_config_pointrule");
        if (getIntent().getIntExtra("code",0) == 0){
            UserBean userBean= UserManager.Companion.getInstance2().getUserInfo();
            String showPointRule = userBean.getIsCreditShowIntroduction();
            // The point rule button is hidden only for "0" or "false" in any case, e.g. "FALSE";
            // null, empty or any other value shows it. The rule detail check below is the reverse:
            // it is shown only for "1" or "true".
            if (!TextUtils.isEmpty(showPointRule)&& ("0".compareToIgnoreCase(showPointRule) == 0 || "false".compareToIgnoreCase(showPointRule) == 0)){
                findViewById(R.id.pointRule).setVisibility(View.GONE);
            } else findViewById(R.id.pointRule).setVisibility(View.VISIBLE);

            String showRuleDetail = userBean.getIsCreditShowRuleDetail();
            if (!TextUtils.isEmpty(showRuleDetail)&& ("1".compareToIgnoreCase(showRuleDetail) == 0 || "true".compareToIgnoreCase(showRuleDetail) == 0)){
                findViewById(R.id.ruleDetail).setVisibility(View.VISIBLE);
            } else findViewById(R.id.ruleDetail).setVisibility(View.GONE);

            url = GlobalSharedPreferences.getInstance(this).getSetting("app_config_pointpage");
            findViewById(R.id.pointRule).setOnClickListener(view -> onPointRuleClick(view));
            findViewById(R.id.ruleDetail).setOnClickListener(view -> onRuleDetailClick(view));
        } else if (2 == getIntent().getIntExtra("code",0))
            url = GlobalSharedPreferences.getInstance(this).getSetting("app_config_ruledetail");
        if (!url.startsWith("http"))
            url = "http://" + url;
        webView.syncCookies(url);
        webView.loadUrl(url);
    }



    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mymedal);
        webView = findViewById(R.id.web_webview);
        webView.setImageDownloadEnabled(true);
        webView.setUrlAppendEnabled(false);
        webView.setProgressBar((ProgressBar) findViewById(R.id.web_progress));
        webView.setOnWebViewReceiveTitleListener(title -> onReceiveTitle(title));
        if (getIntent().getIntExtra("code",0)==0)
            initToolBar(R.string.mypoint_title);
        else if (1 == getIntent().getIntExtra("code",0)){
            initToolBar(R.string.mypoint_rule);
            findViewById(R.id.pointRule).setVisibility(View.GONE);
            findViewById(R.id.ruleDetail).setVisibility(View.GONE);
        } else {
            initToolBar(R.string.mypoint_detail);
            findViewById(R.id.pointRule).setVisibility(View.GONE);
            findViewById(R.id.ruleDetail).setVisibility(View.GONE);
        }

        presenter.loadAppConfig();

    }
}
