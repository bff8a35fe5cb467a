/*
 * Loads the member-development main data. Every outcome goes to the view through showPaMainData,
 * and a failed request passes null, so the view shows the same empty state for errors and for
 * missing data.
 */
package com.norsavik.android.branch.ui.pa;

import com.norsavik.android.branch.model.bean.PaMainBean;
import com.norsavik.android.branch.model.http.BranchRetrofitHelper;
import com.norsavik.android.libarch.mvp.RxPresenter;
import com.norsavik.android.libarch.utils.RxUtils;

import io.reactivex.functions.Consumer;

/**
 * 党务
 */
public class PaMainPresenter extends RxPresenter<PaMainContract.View> implements PaMainContract.Presenter {

    @Override
    public void getPaMainData() {
        // Held by addDisposable. Here unwrapApiResponse is applied before ioToMainTransformer, the
        // reverse of the order in PartyStudyDataPresenter.
        addDisposable(BranchRetrofitHelper.getInstance().getBranchApis().getPaMainData()
                .compose(RxUtils.unwrapApiResponse())
                .compose(RxUtils.ioToMainTransformer())
                .subscribe(new Consumer<PaMainBean>() {
                    @Override
                    public void accept(PaMainBean paMainBean) throws Exception {
                        view.showPaMainData(paMainBean);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // The error itself is dropped. Passing null still stops the view's refresh
                        // spinner and shows its empty layout.
                        view.showPaMainData(null);
                    }
                }));

    }
}
