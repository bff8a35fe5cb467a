/*
 * Fragment counterpart of the base activity. onCreate has the subclass assign presenter through
 * setPresenter and attaches it, onDestroy detaches it, and onNetworkError sorts failures into a
 * network or a server panel inside the error layout. Unlike the activity, getErrorView returns
 * null by default, so the panels appear only when a subclass supplies an error layout.
 */
package com.norsavik.android.libarch.mvp;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.norsavik.android.libarch.R;
import com.norsavik.android.libarch.utils.AppThemeUtils;
import com.norsavik.android.libarch.utils.SystemParamsUtils;
import com.norsavik.android.libnet.http.ApiException;
import com.google.android.material.snackbar.Snackbar;

import java.util.Objects;

import retrofit2.HttpException;

public abstract class BaseFragment<T extends BasePresenter> extends Fragment implements BaseView {

    /**
     * Set by the subclass in setPresenter(); if it stays null, attach and detach are skipped.
     */
    protected T presenter;

    protected View getContentView() {
        return null;
    }

    /**
     * Null by default, which makes both error panels return right after hiding the content view.
     */
    protected View getErrorView() {
        return null;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setPresenter();
        if (presenter != null) {
            presenter.attachView(this);
        }
    }

    protected void fixToolbar(Toolbar toolbar) {
        if (Build.VERSION.SDK_INT >= 19) {
            // Measures the status bar through the host activity; requireNonNull throws when the
            // fragment is not attached.
            int statusBarHeight = AppThemeUtils.INSTANCE.getStatusBarHeight(Objects.requireNonNull(getActivity()));
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) toolbar.getLayoutParams();
            layoutParams.setMargins(0, statusBarHeight, 0, 0);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.detachView();
        }
    }

    @Override
    public void onNetworkError(Throwable throwable) {
        // Same split as the activity: ApiException gives the server panel, HttpException picks by
        // current connectivity, and anything else gives the network panel.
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

    /**
     * Only hides the error layout; the refresh buttons call it after already hiding that layout.
     */
    protected void onRefresh() {
        View errorView = getErrorView();
        if (errorView != null) {
            errorView.setVisibility(View.GONE);
        }

    }

    /**
     * After hiding any server panel, inflates the network_error stub on first use; since an
     * inflated stub leaves the hierarchy, later calls re-show the view with id inflatedNetwork
     * instead.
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
        TextView textView = errorView.findViewById(R.id.network_refresh);
        textView.setOnClickListener(v -> {
            errorView.setVisibility(View.GONE);
            onRefresh();
        });
    }

    /**
     * Server-side mirror of showNetworkError, using the server_error stub and the inflatedServer
     * id.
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

    /**
     * Toasts an ApiException's own message, or the generic network_error text for any other
     * throwable.
     */
    protected void showNetWorkToast(Throwable throwable) {
        String networkError = getString(R.string.network_error);
        String errorString = throwable instanceof ApiException ? throwable.getMessage() : networkError;
        showToast(errorString);
    }

    public void showSnackBar(View view, @StringRes int resId) {
        Snackbar.make(view, getString(resId), Snackbar.LENGTH_SHORT).show();
    }


    /**
     * Toasts use the host activity as context, and getActivity() returns null while the fragment
     * is detached.
     */
    public void showToast(@StringRes int res) {
        Toast.makeText(getActivity(), getString(res), Toast.LENGTH_SHORT).show();
    }

    public void showToast(String res) {
        Toast.makeText(getActivity(), res, Toast.LENGTH_SHORT).show();
    }

}
