/*
 * Presenter base that holds the attached view and collects Rx subscriptions in a
 * CompositeDisposable created on first add; detachView clears them before dropping the view.
 */
package com.norsavik.android.libarch.mvp;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

public abstract class RxPresenter<T extends BaseView> implements BasePresenter<T>{

    protected T view;
    protected io.reactivex.disposables.CompositeDisposable compositeDisposable;

    @Override
    public void addDisposable(Disposable disposable) {
        if (compositeDisposable == null) {
            compositeDisposable = new CompositeDisposable();
        }
        compositeDisposable.add(disposable);
    }

    @Override
    public void attachView(T view) {
        this.view = view;
    }

    @Override
    public void detachView() {
        unDisposable();
        this.view = null;
    }

    protected void unDisposable() {
        if (compositeDisposable != null) {
            // clear() disposes the current entries but keeps the container usable, so a presenter
            // attached again can add new disposables.
            compositeDisposable.clear();
        }
    }


}
