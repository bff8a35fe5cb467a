/*
 * Presenter for the cloud file screen. It fetches one cloud file record by id on an IO thread,
 * unwraps the API envelope, and sends the bean to the view on the main thread. Errors from any
 * stage reach the view's onNetworkError. The subscription is registered through addDisposable from
 * the base presenter.
 */
package com.norsavik.android.sfreader.ui.cloudfile;

import com.norsavik.android.comment.BaseCommentDetailPresenter;
import com.norsavik.android.libarch.utils.RxUtils;
import com.norsavik.android.service.model.bean.CloudFileBean;
import com.norsavik.android.service.model.http.ServiceRetrofitHelper;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

/**
 * 云阅读
 */

public class CloudFilePresenter extends BaseCommentDetailPresenter<CloudFileContract.View>
        implements CloudFileContract.Presenter {
    @Override
    public void loadCloudFile(long id) {
        addDisposable(ServiceRetrofitHelper.getInstance().getServiceApis().getCloudFileById(id)
                .subscribeOn(Schedulers.io())
                .compose(RxUtils.unwrapApiResponse())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<CloudFileBean>() {
                    @Override
                    public void accept(@NonNull CloudFileBean cloudFileBean) {
                        view.showCloudFile(cloudFileBean);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) {
                        view.onNetworkError(throwable);
                    }
                }));
    }
}
