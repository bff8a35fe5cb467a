/*
 * Loads one video's details by id for the play view on an io thread and delivers the result or
 * network error on the main thread.
 */
package com.norsavik.android.sfreader.ui.video;

import com.norsavik.android.libarch.mvp.RxPresenter;
import com.norsavik.android.libarch.utils.RxUtils;
import com.norsavik.android.service.model.bean.VideoBean;
import com.norsavik.android.service.model.http.ServiceRetrofitHelper;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class VideoPlayPresenter extends RxPresenter<VideoPlayContract.View> implements VideoPlayContract.Presenter {

    @Override
    public void loadVideoInfo(long id) {
        // unwrapApiResponse sits between subscribeOn and observeOn. Both callbacks touch the view
        // on the main thread, and addDisposable ties the request to the presenter's lifetime.
        addDisposable(ServiceRetrofitHelper.getInstance().getServiceApis().getAudioAndVideoInfo(id)
                .subscribeOn(Schedulers.io())
                .compose(RxUtils.unwrapApiResponse())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<VideoBean>() {
                    @Override
                    public void accept(@NonNull VideoBean searchResult) {
                        view.showVideoInfo(searchResult);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) {
                        view.onNetworkError(throwable);
                    }
                }));
    }
}
