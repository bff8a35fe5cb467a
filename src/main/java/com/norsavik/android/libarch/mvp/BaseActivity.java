/*
 * Base activity for MVP screens that owns a presenter and a shared pair of error panels. onCreate
 * has the subclass assign presenter through setPresenter, paints the window background, then
 * attaches itself as the view; onDestroy detaches it. Failures passed to onNetworkError are sorted
 * into a network or a server panel inside the error layout. Each panel is inflated lazily from a
 * ViewStub, and its refresh button hides the error layout and calls onRefresh.
 */
package com.norsavik.android.libarch.mvp;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.norsavik.android.libarch.R;
import com.norsavik.android.libarch.utils.AppThemeUtils;
import com.norsavik.android.libarch.utils.SystemParamsUtils;
import com.norsavik.android.libnet.http.ApiException;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import retrofit2.HttpException;

public abstract class BaseActivity<T extends BasePresenter> extends AppCompatActivity implements BaseView {
    /**
     * Assigned by the subclass inside setPresenter(); if it is left null, the attach and detach
     * calls are skipped.
     */
    protected T presenter;

    @Override
    protected void attachBaseContext(Context base) {
        // Wrapping here, before onCreate, makes the views this activity inflates pass through
        // ViewPump's interceptors.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(base));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setPresenter();
        setBackground();
        if (presenter != null) {
            presenter.attachView(this);
        }
    }

    /**
     * Null by default, so the error panels leave the content alone; subclasses return their main
     * content so it is hidden while an error shows.
     */
    protected View getContentView() {
        return null;
    }

    /**
     * On API 19 and above, moves the toolbar down by the status bar height through its top margin;
     * the toolbar's layout params must be MarginLayoutParams or the cast throws.
     */
    protected void fixToolbar(Toolbar toolbar) {
        if (Build.VERSION.SDK_INT >= 19) {
            int statusBarHeight = AppThemeUtils.INSTANCE.getStatusBarHeight(this);
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) toolbar.getLayoutParams();
            layoutParams.setMargins(0, statusBarHeight, 0, 0);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.detachView();
        }
    }

    @Override
    public void onNetworkError(Throwable throwable) {
        // ApiException always means the server panel. An HttpException shows the network panel
        // when no connection is available and the server panel otherwise; any other throwable
        // shows the network panel.
        if (throwable instanceof ApiException) {
            showServerError();
        } else if (throwable instanceof HttpException) {
            // http response error
            boolean isNetWork = SystemParamsUtils.isNetworkAvailable(getContext());
            if (!isNetWork) {
                showNetworkError();
            } else {
                showServerError();
            }

        } else {
            showNetworkError();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow acts as back, and the item still goes to super, whose result is returned.
        if (android.R.id.home == item.getItemId()){
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    protected View getErrorView() {
        return findViewById(R.id.error_layout);
    }

    @Override
    public Context getContext() {
        return this;
    }

    /**
     * Needs a Toolbar with id toolbar in the layout; the built-in title is hidden and the text
     * goes into an optional TextView with id title.
     */
    protected void initToolBar(@StringRes int res) {
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);        getSupportActionBar().setDisplayShowTitleEnabled(false);        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_navigate_back);
        TextView textView= findViewById(R.id.title);
        if(textView!=null){            textView.setText(res);        }
    }

    /**
     * By default only hides the error layout; the refresh buttons call this after hiding it
     * themselves, so overrides are where reloading goes.
     */
    protected void onRefresh() {
        View errorView = getErrorView();
        if (errorView != null) {
            errorView.setVisibility(View.GONE);
        }

    }

    /**
     * Hides the content and any shown server panel, then reveals the network panel. The first call
     * inflates the network_error stub, which takes the stub out of the hierarchy; later calls find
     * no stub and make the view with id inflatedNetwork visible again.
     */
    private void showNetworkError() {

        if (getContentView() != null) {
            getContentView().setVisibility(View.GONE);
        }
        View errorView = getErrorView();
        if (errorView == null) {
            return;
        }

        View inflatedServer = errorView.findViewById(R.id.inflatedServer);
        if (inflatedServer != null) {
            inflatedServer.setVisibility(View.GONE);
        }
        ViewStub viewStub = errorView.findViewById(R.id.network_error);
        if (viewStub != null) {
            viewStub.inflate();
        } else if (errorView.findViewById(R.id.inflatedNetwork) != null) {
            errorView.findViewById(R.id.inflatedNetwork).setVisibility(View.VISIBLE);
        }
        errorView.setVisibility(View.VISIBLE);
        // The refresh text sits inside the inflated panel, so it is looked up only after
        // inflation; each call replaces the previous click listener.
        TextView textView = errorView.findViewById(R.id.network_refresh);
        textView.setOnClickListener(v -> {
            errorView.setVisibility(View.GONE);
            onRefresh();
        });
    }

    public void setBackground() {
        // A NullPointerException while reaching the window or the colour is swallowed, leaving the
        // default background.
        try {            getWindow().getDecorView().setBackgroundColor(getResources().getColor(R.color.window_background));        } catch (NullPointerException ignored) {
        }
    }

    public void showNetWorkError(Throwable throwable){
        String networkError=getString(R.string.network_error);
        // An ApiException shows its own message; any other throwable shows the generic
        // network_error string.
        String errorString=throwable instanceof ApiException?throwable.getMessage():networkError;
        showToast(errorString);
    }
    protected void showToast(String content) {        Toast.makeText(this,content,Toast.LENGTH_SHORT).show();    }
    protected void showToast(@StringRes int content) {        Toast.makeText(this,content,Toast.LENGTH_SHORT).show();    }
    protected void initToolBar(String title) {
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_navigate_back);
        TextView textView= findViewById(R.id.title);
        if(textView!=null){            textView.setText(title);        }
    }
    /**
     * Mirror of showNetworkError: hides any shown network panel and reveals the server panel,
     * inflating the server_error stub on first use and re-showing the view with id inflatedServer
     * afterwards.
     */
    private void showServerError() {

        if (getContentView() != null) {
            getContentView().setVisibility(View.GONE);
        }
        View errorView = getErrorView();
        if (errorView == null) {
            return;
        }

        View inflatedNetwork = errorView.findViewById(R.id.inflatedNetwork);
        if (inflatedNetwork != null) {
            inflatedNetwork.setVisibility(View.GONE);
        }
        ViewStub viewStub = errorView.findViewById(R.id.server_error);
        if (viewStub != null) {
            viewStub.inflate();
        } else if (errorView.findViewById(R.id.inflatedServer) != null) {
            errorView.findViewById(R.id.inflatedServer).setVisibility(View.VISIBLE);
        }
        errorView.setVisibility(View.VISIBLE);
        TextView textView = errorView.findViewById(R.id.server_refresh);
        textView.setOnClickListener(v -> {
            errorView.setVisibility(View.GONE);
            onRefresh();
        });
    }

}
