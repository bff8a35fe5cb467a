/*
 * Presenter-based base activity built on the library's MVP BaseActivity. It overrides that class's
 * toolbar, toast and home-button hooks with the same behaviour as AbstractAppActivity, and adds a
 * network error handler. Subclasses get a toolbar placed below the status bar, a back arrow wired
 * to onBackPressed, and toasts for failed requests. The type parameter fixes which BasePresenter a
 * subclass holds.
 */
package com.norsavik.android.sfreader.ui;

import android.os.Build;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.StringRes;
import androidx.appcompat.widget.Toolbar;

import com.norsavik.android.libarch.mvp.BasePresenter;
import com.norsavik.android.libarch.utils.AppThemeUtils;
import com.norsavik.android.libnet.http.ApiException;
import com.norsavik.android.sfreader.R;

/**
 * Activity基类
 *
 */

public abstract class BaseActivity<T extends BasePresenter> extends com.norsavik.android.libarch.mvp.BaseActivity<T> {


    /**
     * 适配全面屏，对刘海屏的状态栏处理，使得toobar显示在状态栏下方
     */
    @Override
    protected void fixToolbar(Toolbar toolbar) {
        // On API 19 and later the top margin equals the status bar height; earlier versions keep
        // the layout's own margin.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Only available from API 19
            int statusBarHeight = AppThemeUtils.Companion.getStatusBarHeight(this);
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) toolbar
                    .getLayoutParams();
            lp.setMargins(0, statusBarHeight, 0, 0);
        }
    }

    @Override
    protected void initToolBar(@StringRes int resId) {
        // Must run after setContentView, because both the toolbar and the optional title view are
        // looked up by ID in the current layout.
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_navigate_back);

        TextView toolbarTitle = findViewById(R.id.title);
        if (toolbarTitle != null) {
            toolbarTitle.setText(resId);
        }
    }

    @Override
    protected void initToolBar(String resId) {
        // Same setup as the resource overload, but it takes literal title text.
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_navigate_back);

        TextView toolbarTitle = findViewById(R.id.title);
        if (toolbarTitle != null) {
            toolbarTitle.setText(resId);
        }
    }

    @Override
    public void onNetworkError(Throwable e) {
        // An ApiException's message is shown as is; any other throwable shows the generic
        // loading_error string.
        if (e instanceof ApiException) {
            ApiException apiE = (ApiException) e;
            Toast.makeText(BaseActivity.this, apiE.getMessage(), Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(BaseActivity.this, getString(R.string.loading_error), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home triggers back navigation, and the superclass still decides the returned value.
        if (android.R.id.home == item.getItemId()) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void showToast(@StringRes int resId) {
        Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
    }
}
