/*
 * Presenter for the main screen. It listens to the app-wide RxBus and, on the main thread, tells
 * the view to refresh whenever a MessageEvent passes.
 */
package com.norsavik.android.sfreader.ui;

import com.norsavik.android.libarch.mvp.RxPresenter;
import com.norsavik.android.libarch.utils.RxBus;
import com.norsavik.android.libnet.event.MessageEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;

public class MainAppPresenter extends RxPresenter<MainAppContract.View>
        implements MainAppContract.Presenter {


    @Override
    public void subscribeEvents() {
        // The subscription is registered through addDisposable. Each call adds another subscriber,
        // so calling twice would refresh the view twice per event.
        addDisposable(RxBus.getInstance()
                .toFlowable()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(MainAppPresenter.this::onEventReceived));
    }

    private void onEventReceived(Object event) throws Exception {
        // Every other event type on the bus is ignored.
        if (event instanceof MessageEvent) {
            view.refreshData();
        }
    }

}
