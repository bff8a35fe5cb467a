/*
 * Loads the user's study tasks page by page from ZQSWApis and passes each result to the view. page
 * is shared state: reloadFirstPage resets it to 1 and asks for a clear, loadNextPage increments it
 * and appends, and loadTasks reads it when building the request. Requests are subscribed on the io
 * scheduler and results are observed on the main thread.
 */
package com.norsavik.android.auth.ui.profile;

import com.norsavik.android.libarch.model.RetrofitHelper;
import com.norsavik.android.libarch.mvp.RxPresenter;
import com.norsavik.android.libarch.utils.RxUtils;
import com.norsavik.android.libnet.bean.ContentTaskBean;
import com.norsavik.android.libnet.http.ZQSWApis;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

/***
 *
 *
 * 学习任务
 *
 */
public class ContentTaskPresenter
        extends RxPresenter<ContentTaskContract.View>
        implements ContentTaskContract.Presenter {

    /**
     * Page size for every request, shared by all instances. A page with exactly 15 rows is taken
     * to mean another may follow.
     */
    static int pageSize = 15;

    ZQSWApis apis;
    /**
     * Page number for the next request. It is not moved back when a request fails.
     */
    int page = 1;

    public ContentTaskPresenter() {
        apis = RetrofitHelper.getInstance().getZqswApis();
    }

    protected void loadTasks(boolean clear) {
        addDisposable(apis.getStudyTaskList(pageSize, page)
                .subscribeOn(Schedulers.io())
                .compose(RxUtils.unwrapApiResponse())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ContentTaskBean>() {
                    @Override
                    public void accept(@NonNull ContentTaskBean contentTaskBean) throws Exception {
                        // hasNextPage stays false for a null bean, null rows or a short page; 14
                        // of 15 rows gives false.
                        boolean hasNextPage = false;
                        if ((null != contentTaskBean && null != contentTaskBean.rows)) {
                            if (contentTaskBean.rows.size() == pageSize) {
                                hasNextPage = true;
                            }
                        }

                        view.showTasks(contentTaskBean, clear, hasNextPage);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        // Errors still reach the view, with a null bean and the caller's clear
                        // flag, so the list's loading state ends there.
                        view.showTasks(null, clear, false);
                    }
                }));
    }

    @Override
    public void loadNextPage() {
        page++;
        loadTasks(false);
    }

    @Override
    public void reloadFirstPage() {
        page = 1;
        loadTasks(true);
    }
}
