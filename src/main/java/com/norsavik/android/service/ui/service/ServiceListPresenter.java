/*
 * Loads pages of an app's service items, 20 per request, and an app's sub-app list. Each request
 * runs on the io scheduler, and its unwrapped result is delivered to the view on the main thread.
 * Failures from any request go to the view's onNetworkError. currentPage is the only shared state:
 * loadFirstPage asks for page 1, each response sets currentPage to the page the server reports,
 * and loadNextPage asks for currentPage + 1.
 */
package com.norsavik.android.service.ui.service;

import com.norsavik.android.libarch.mvp.RxPresenter;
import com.norsavik.android.libarch.utils.RxUtils;
import com.norsavik.android.libnet.bean.PageDataBean;
import com.norsavik.android.service.model.bean.ServiceAppBean;
import com.norsavik.android.service.model.bean.ServiceInfoBean;
import com.norsavik.android.service.model.http.ServiceRetrofitHelper;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

public class ServiceListPresenter extends RxPresenter<ServiceListContract.View> implements ServiceListContract.Presenter{
    /**
     * Holds the page number from the latest successful response; a failed request leaves it
     * unchanged, so retrying loadNextPage asks for the same page again.
     */
    private int currentPage = 1;

    private void loadPage(long appId, int pageNum) {
        addDisposable(
                ServiceRetrofitHelper
                        .getInstance()
                        .getServiceApis()
                        .getApplicationResourceList(appId, pageNum, 20)
                        .subscribeOn(Schedulers.io())
                        .compose(RxUtils.unwrapApiResponse())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<PageDataBean<ServiceInfoBean>>() {
                            @Override
                            public void accept(@NonNull PageDataBean<ServiceInfoBean> bean) throws Exception {
                                // More pages are reported while getPageNum times getCurrentPage is
                                // below getTotal. For example, 20 and 2 give 40, below a total of
                                // 45, so hasNextPage is true; 20 and 3 give 60, so it is false.
                                boolean hasNextPage = (bean.getPageNum() * bean.getCurrentPage()) < bean.getTotal();
                                currentPage = bean.getCurrentPage();
                                // The page number passed on comes from the response, and it
                                // decides in showList whether the items are replaced or appended.
                                view.showList(bean.getRows(), currentPage, hasNextPage);
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(@NonNull Throwable t) throws Exception {
                                view.onNetworkError(t);
                            }
                        }));
    }

    @Override
    public void loadFirstPage(long appId) {
        // Page 1 is requested and paging is updated from the result, so showList receives 1 and
        // replaces the items.
        loadPage(appId, 1);
    }

    @Override
    public void loadNextPage(long appId) {
        loadPage(appId, currentPage + 1);
    }

    @Override
    public void loadSubApps(long appId) {
        addDisposable(
                ServiceRetrofitHelper
                        .getInstance()
                        .getServiceApis()
                        .getApplicationListWithId(String.valueOf(appId))
                        .subscribeOn(Schedulers.io())
                        .compose(RxUtils.unwrapApiResponse())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<ArrayList<ServiceAppBean>>() {
                            @Override
                            public void accept(@NonNull ArrayList<ServiceAppBean> bean) throws Exception {
                                view.showSubApps(bean);
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(@NonNull Throwable t) throws Exception {
                                view.onNetworkError(t);
                            }
                        }));
    }
}
