/*
 * Loads one page of books for a classification and hands it to the list view, with errors sent to
 * the view's onNetworkError.
 */
package com.norsavik.android.service.ui.classify;

import com.norsavik.android.libarch.mvp.RxPresenter;
import com.norsavik.android.libarch.utils.RxUtils;
import com.norsavik.android.libnet.bean.PageDataBean;
import com.norsavik.android.service.model.bean.BookInfoBean;
import com.norsavik.android.service.model.http.ServiceRetrofitHelper;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

/*classify Presenter*/
public class ClassifyListPresenter extends RxPresenter<ClassifyListContract.View> implements ClassifyListContract.Presenter {

    /**
     * All four arguments go unchanged to selectBooks; the fragment sends page numbers from 1 and a
     * size of 15.
     */
    @Override
    public void loadBooks(long parentId, int archiveType,
                          int page,   int size) {
        // The request is registered through addDisposable, runs on Schedulers.io(), and is
        // delivered on the main thread.
        addDisposable(ServiceRetrofitHelper.getInstance()
                .getServiceApis()
                .selectBooks(parentId, archiveType, page, size)
                .subscribeOn(Schedulers.io())
                .compose(RxUtils.unwrapApiResponse())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<PageDataBean<BookInfoBean>>() {
                    @Override
                    public void accept(@NonNull PageDataBean<BookInfoBean> classifyInfoBean) throws Exception {
                        // showBooks decides from the view's current page whether to replace or
                        // append these rows.
                        view.showBooks(classifyInfoBean);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        // The error ends the stream, so showBooks is not called for this request.
                        view.onNetworkError(throwable);
                    }
                }));

    }


}
