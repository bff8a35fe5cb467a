/*
 * Loads a single message by id over the auth API and passes it to the view, or passes any failure
 * to onNetworkError.
 */
package com.norsavik.android.auth.ui.message;

import com.norsavik.android.auth.model.bean.UserMessageBean;
import com.norsavik.android.auth.model.http.AuthRetrofitHelper;
import com.norsavik.android.libarch.mvp.RxPresenter;
import com.norsavik.android.libarch.utils.RxUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class PushMessagePresenter extends RxPresenter<PushMessageContract.View> implements PushMessageContract.Presenter {
    @Override
    public void loadMessage(long id) {
        // Work is subscribed on Schedulers.io(). Unwrapping runs before observeOn, and both
        // callbacks run on the main thread.
        addDisposable(AuthRetrofitHelper.getInstance().getAuthApis().getMessage(id)
                .subscribeOn(Schedulers.io())
                .compose(RxUtils.unwrapApiResponse())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<UserMessageBean>() {
                    @Override
                    public void accept(@NonNull UserMessageBean message) {
                        // The message reaches the view unchanged; PushMessageActivity shows only
                        // its msgContent.
                        view.showMessage(message);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) {
                        // Errors from the request and from unwrapping both end here, so the
                        // activity shows its id error toast.
                        view.onNetworkError(throwable);
                    }
                }));
    }
}
