/*
 * Contract for presenters: attach and detach a view, and track Rx subscriptions.
 */
package com.norsavik.android.libarch.mvp;

import io.reactivex.disposables.Disposable;

public interface BasePresenter<T extends BaseView> {

    void attachView(T view);

    void detachView();

    void addDisposable(Disposable disposable);
}
