/*
 * Fetches the list of service types in one request run on the io scheduler, unwraps the response
 * and hands the result to the view on the main thread. A success goes to showServices, where the
 * view handles null and empty lists, and any failure goes to onNetworkError. The subscription is
 * registered through addDisposable.
 */
package com.norsavik.android.service.ui.service;

import com.norsavik.android.libarch.mvp.RxPresenter;
import com.norsavik.android.libarch.utils.RxUtils;
import com.norsavik.android.service.model.bean.ServiceBean;
import com.norsavik.android.service.model.http.ServiceRetrofitHelper;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

public class ServicePresenter extends RxPresenter<ServiceContract.View> implements ServiceContract.Presenter {
    @Override
    public void fetchTypes() {
        // Each call issues a new request and calls are not merged, so a pull made while a load is
        // running starts a second request.
        addDisposable(
                ServiceRetrofitHelper
                        .getInstance()
                        .getServiceApis()
                        .getApplicationTypeList()
                        .subscribeOn(Schedulers.io())
                        .compose(RxUtils.unwrapApiResponse())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<ArrayList<ServiceBean>>() {
                                       @Override
                                       public void accept(@NonNull ArrayList<ServiceBean> beans) throws Exception {
                                           view.showServices(beans);
                                       }
                                   }, new Consumer<Throwable>() {
                                       @Override
                                       public void accept(@NonNull Throwable t) throws Exception {
                                           view.onNetworkError(t);
                                       }
                                   }));
    }
}
