/*
 * Fetches the column list from the service API and unwraps the response envelope. It applies the
 * shared io-to-main transformer, then hands the list to the view or the error to onNetworkError.
 * The subscription is registered through addDisposable from RxPresenter.
 */
package com.norsavik.android.service.ui.study;

import com.norsavik.android.libarch.mvp.RxPresenter;
import com.norsavik.android.libarch.utils.RxUtils;
import com.norsavik.android.service.model.bean.ColumnBean;
import com.norsavik.android.service.model.http.ServiceRetrofitHelper;

import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;

import java.util.List;

/**
 * Class:多专栏界面Presenter
 */

public class MultiColumnPresenter extends RxPresenter<MultiColumnContract.View> implements MultiColumnContract.Presenter {


    /**
     * 获取栏目列表
     */
    @Override
    public void getColumnList() {
        // The envelope is unwrapped before the thread transformer, so the success callback
        // receives the plain List of ColumnBean.
        addDisposable(ServiceRetrofitHelper.getInstance().getServiceApis().getColumnList()
                .compose(RxUtils.unwrapApiResponse())
                .compose(RxUtils.ioToMainTransformer())
                .subscribe(new Consumer<List<ColumnBean>>() {
                    @Override
                    public void accept(@NonNull List<ColumnBean> columnBeen) throws Exception {
                        view.showColumnList(columnBeen);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        view.onNetworkError(throwable);
                    }
                }));
    }
}
