package com.norsavik.android.service.ui.classify;

import com.norsavik.android.libarch.mvp.RxPresenter;
import com.norsavik.android.libarch.utils.RxUtils;
import com.norsavik.android.service.model.bean.ClassifyBookBean;
import com.norsavik.android.service.model.http.ServiceRetrofitHelper;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

public class ClassifyBookPresenter extends RxPresenter<ClassifyBookContract.View> implements ClassifyBookContract.Presenter {

    @Override
    public void loadClassifyList(long parentId, int archiveType) {
        // The request is registered through addDisposable and runs on Schedulers.io(). Results are
        // delivered on the main thread, so view callbacks may touch widgets directly.
        addDisposable(ServiceRetrofitHelper.getInstance()
                .getServiceApis()
                .selectBookClassifyList(parentId, archiveType)
                .subscribeOn(Schedulers.io())
                .compose(RxUtils.unwrapApiResponse())
                // An answer without data reaches the view as an empty list, which stops its spinner.
                .defaultIfEmpty(new ArrayList<ClassifyBookBean>())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ArrayList<ClassifyBookBean>>() {
                    @Override
                    public void accept(@NonNull ArrayList<ClassifyBookBean> classifyBooks) throws Exception {
                        view.showClassifyList(classifyBooks);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        // Failures go to onNetworkError, including errors raised while unwrapping.
                        view.onNetworkError(throwable);
                    }
                }));

    }
}
