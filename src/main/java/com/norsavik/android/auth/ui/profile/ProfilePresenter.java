package com.norsavik.android.auth.ui.profile;

import com.norsavik.android.libarch.cache.GlobalSharedPreferences;
import com.norsavik.android.libarch.model.RetrofitHelper;
import com.norsavik.android.libarch.mvp.RxPresenter;
import com.norsavik.android.libarch.utils.RxBus;
import com.norsavik.android.libarch.utils.RxUtils;
import com.norsavik.android.libnet.event.MessageEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

public class ProfilePresenter
        extends RxPresenter<ProfileContract.View>
        implements ProfileContract.Presenter {

    private void onMessageEvent(Object event) throws Exception {
        if (!(event instanceof MessageEvent)) {
            return;
        }
        view.updateMessageBadge();
    }

    @Override
    public void subscribeMessageEvents() {
        Disposable disposable = RxBus.getInstance()
                .toFlowable()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onMessageEvent);
        addDisposable(disposable);
    }

    @Override
    public void fetchUnreadMessageCount() {
        addDisposable(RetrofitHelper.getInstance()
                .getZqswApis()
                .getUnreadMessageCount()
                .compose(RxUtils.unwrapApiResponse())
                .compose(RxUtils.ioToMainTransformer())
                .subscribe(new Consumer<Integer>() {
                    @Override
                    public void accept(Integer integer) throws Exception {
                        GlobalSharedPreferences.getInstance(view.getContext()).setSetting("message_count", integer.intValue());
                        view.updateMessageBadge();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        view.onNetworkError(throwable);
                    }
                }));
    }
}
