/*
 * Builds the login screen from a ViewPager of LoginFragmentAdapter pages with a TabLayout linked
 * to it. Each tab's label is then replaced by a custom inflated title view.
 */
package com.norsavik.android.auth.ui.account;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.google.android.material.tabs.TabLayout;
import com.norsavik.android.auth.R;
import com.norsavik.android.libarch.mvp.BaseActivity;

/**
 * Login screen: tab 0 signs in with phone, password and captcha, tab 1 activates an account by SMS.
 * A "throwable" extra (the token error that sent the user here) is shown as a toast.
 */
@Route(path = "/user/login")
public class LoginActivity extends BaseActivity {

    public static void start(Context context) {
        context.startActivity(new Intent(context, LoginActivity.class));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // A missing or empty extra shows no toast.
        String throwable = getIntent().getStringExtra("throwable");
        if (!TextUtils.isEmpty(throwable)) {
            Toast.makeText(this, throwable, Toast.LENGTH_SHORT).show();
        }
        LoginFragmentAdapter adapter = new LoginFragmentAdapter(getSupportFragmentManager());
        ViewPager pager = findViewById(R.id.login_view_pager);
        TabLayout tabs = findViewById(R.id.login_tab_layout);
        pager.setAdapter(adapter);
        // setupWithViewPager creates one tab per adapter page. The loop below runs after it so
        // that getTabAt finds those tabs.
        tabs.setupWithViewPager(pager);
        for (int i = 0; i < adapter.getCount(); i++) {
            // Inflating with the tab layout as parent but attachToRoot false gives the title its
            // layout params without adding it to the layout. setCustomView attaches it.
            TextView title = (TextView) LayoutInflater.from(this).inflate(R.layout.tablayout_title_view, tabs, false);
            title.setText(adapter.getPageTitle(i));
            tabs.getTabAt(i).setCustomView(title);
        }
    }

    @Override
    public void setPresenter() {
    }
}
