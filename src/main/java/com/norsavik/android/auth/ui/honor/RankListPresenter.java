/*
 * Loads the two rank lists over Retrofit and hands each result or error to the view. Each request
 * runs on an I/O thread with results delivered on the main thread, is unwrapped from the API
 * response wrapper, and is registered through addDisposable. The year passed in, including null
 * for the current year, goes to the API unchanged and is handed back to the view so it can tell
 * which year the data is for.
 */
package com.norsavik.android.auth.ui.honor;

import com.norsavik.android.auth.model.bean.UserCreditBean;
import com.norsavik.android.auth.model.http.AuthRetrofitHelper;
import com.norsavik.android.libarch.mvp.RxPresenter;
import com.norsavik.android.libarch.utils.RxUtils;

import io.reactivex.functions.Consumer;

public class RankListPresenter extends RxPresenter<RankListContract.View> implements RankListContract.Presenter {

    @Override
    public void loadCreditRank(String year) {
        addDisposable(AuthRetrofitHelper.getInstance()
                .getAuthApis()
                .userCreditRank(year)
                .compose(RxUtils.ioToMainTransformer())
                .compose(RxUtils.unwrapApiResponse())
                .subscribe(
                        new Consumer<UserCreditBean>() {
                            @Override
                            public void accept(UserCreditBean userCreditsBean) throws Exception {
                                view.showCreditRank(userCreditsBean,year);
                            }
                        },
                        new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                // Request and unwrap failures both end here; the fragment shows
                                // them as a toast.
                                view.onNetworkError(throwable);
                            }
                        }
                )
        );
    }

    @Override
    public void loadReadTimeRank(String year) {
        addDisposable(AuthRetrofitHelper.getInstance()
                .getAuthApis()
                .userCreditReadTimeRank(year)
                .compose(RxUtils.ioToMainTransformer())
                .compose(RxUtils.unwrapApiResponse())
                .subscribe(new Consumer<UserCreditBean>() {
                    @Override
                    public void accept(UserCreditBean userCreditsBean) throws Exception {
                        view.showReadTimeRank(userCreditsBean,year);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        view.onNetworkError(throwable);
                    }
                }));

    }

}
