package com.norsavik.android.auth.ui.honor;

import android.util.SparseArray;

import com.norsavik.android.auth.model.bean.MedalListBean;
import com.norsavik.android.auth.model.http.AuthRetrofitHelper;
import com.norsavik.android.libarch.mvp.RxPresenter;
import com.norsavik.android.libarch.utils.RxUtils;

import io.reactivex.functions.Consumer;

/**
 * Loads a medal list for a level and year. The subscription is registered through addDisposable.
 */
public class MedalWallPresenter extends RxPresenter<MedalWallContract.View> implements MedalWallContract.Presenter {

    private SparseArray<MedalListBean> medalCache = new SparseArray<>();

    @Override
    public void loadMedals(int level, String year) {
        // The request runs off the main thread and its result arrives on the main thread.
        addDisposable(
                AuthRetrofitHelper.getInstance().getAuthApis().medalList(level, year)
                        .compose(RxUtils.ioToMainTransformer())
                        .compose(RxUtils.unwrapApiResponse())
                        .subscribe(new Consumer<MedalListBean>() {
                            @Override
                            public void accept(MedalListBean medalList) throws Exception {
                                // The requested level is passed back along with the result.
                                view.showMedalList(level, medalList);
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                // Any error that reaches the subscriber is handed to the view.
                                view.onNetworkError(throwable);
                            }
                        })
        );
    }
}
