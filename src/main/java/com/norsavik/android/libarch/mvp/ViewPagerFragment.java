/*
 * Adds page-visibility callbacks for fragments whose visibility is driven by setUserVisibleHint,
 * plus automatic toggling of the error layout. setUserVisibleHint and onViewCreated report changes
 * through onFragmentVisible, passing a flag that stays true only until the page is first shown.
 * When both a content view and an error view exist, a global layout listener on the content view
 * keeps the error view visible exactly when the content is not.
 */
package com.norsavik.android.libarch.mvp;

import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public abstract class ViewPagerFragment<T extends BasePresenter> extends BaseFragment<T> implements ViewTreeObserver.OnGlobalLayoutListener {

    /**
     * isFirst starts true in onCreate and clears on the first visible report; hasCreatedView turns
     * true on the first hint change after rootView exists.
     */
    private boolean hasCreatedView, isFirst, isFragmentVisible;

    protected View rootView;

    /**
     * 通知子类当前Fragment可见性变化，首次可见后清除 isFirst 标记
     *
     * @param isVisible true，则该Fragment当前可见，反之不可见
     */
    private void setFragmentVisible(boolean isVisible) {
        // The callback sees isFirst before it is cleared, so a first show gives (true, true), a
        // later hide (false, false) and a later show (true, false).
        onFragmentVisible(isVisible, isFirst);
        isFragmentVisible = isVisible;
        if (isVisible) {
            isFirst = false;
        }
    }

    /**
     * Fragment可见性变化时回调该方法
     *
     * @param isVisible 当前Fragment是否可见
     * @param isFirst   是否第一次显示
     */
    protected abstract void onFragmentVisible(boolean isVisible, boolean isFirst);

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hasCreatedView = false;
        isFragmentVisible = false;
        isFirst = true;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        View contentView = getContentView();
        View errorView = getErrorView();
        if (contentView != null && errorView != null) {
            contentView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        }
    }

    @Override
    public void onGlobalLayout() {
        View contentView = getContentView();
        View errorView = getErrorView();
        if (contentView != null && errorView != null) {
            // Runs on every layout pass: content set GONE by an error panel makes the error view
            // VISIBLE, and content VISIBLE again hides it.
            errorView.setVisibility(getContentView().getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        /**
         * getUserVisibleHint()可用来判断Fragment是否可见
         */
        if (!hasCreatedView && getUserVisibleHint()) {
            setFragmentVisible(true);
        }
        View contentView = getContentView();
        View errorView = getErrorView();
        if (contentView != null && errorView != null) {
            contentView.getViewTreeObserver().addOnGlobalLayoutListener(this);
        }
    }

    /**
     * rootView 为空（视图尚未创建）时直接返回，首次可见在 onViewCreated() 中处理
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Nothing happens until a subclass assigns rootView.
        if (rootView == null) {
            return;
        }
        rootView.setVisibility(isVisibleToUser ? View.VISIBLE : View.GONE);
        hasCreatedView = true;
        if (isVisibleToUser) {
            setFragmentVisible(true);
        } else if (isFragmentVisible) {
            setFragmentVisible(false);
        }
    }
}
