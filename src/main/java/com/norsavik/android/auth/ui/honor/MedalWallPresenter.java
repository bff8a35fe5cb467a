/*
 * Loads the medal list for a level and year from the auth API, composed through RxUtils'
 * IO-to-main and response-unwrapping transformers, and hands it to the view. A request counter
 * lets only the newest request's result through, so a late answer for a page the user has left
 * can't overwrite the current one. Each subscription is registered through addDisposable.
 */
package com.norsavik.android.auth.ui.honor;

import android.util.SparseArray;

import com.norsavik.android.auth.model.bean.MedalListBean;
import com.norsavik.android.auth.model.http.AuthRetrofitHelper;
import com.norsavik.android.libarch.mvp.RxPresenter;
import com.norsavik.android.libarch.utils.RxUtils;

import io.reactivex.functions.Consumer;

public class MedalWallPresenter extends RxPresenter<MedalWallContract.View> implements MedalWallContract.Presenter {

    private SparseArray<MedalListBean> medalCache = new SparseArray<>();
    /**
     * Counts the requests, so that only the latest one's result reaches the view.
     */
    private int requestCount;

    @Override
    public void loadMedals(int level, String year) {
        // If two calls run quickly one after the other, the first result compares its request
        // value 1 with requestCount 2 and is dropped; only the second reaches the view.
        final int request = ++requestCount;
        addDisposable(
                AuthRetrofitHelper.getInstance().getAuthApis().medalList(level, year)
                        .compose(RxUtils.ioToMainTransformer())
                        .compose(RxUtils.unwrapApiResponse())
                        .subscribe(new Consumer<MedalListBean>() {
                            @Override
                            public void accept(MedalListBean medalList) throws Exception {
                                // A result for an earlier level or year is dropped. The requested
                                // level is passed back along with the result.
                                if (request == requestCount) {
                                    view.showMedalList(level, medalList);
                                }
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                // Errors are not filtered by the counter, so any failing request,
                                // old or new, reaches onNetworkError.
                                view.onNetworkError(throwable);
                            }
                        })
        );
    }
}
