/*
 * Fetches the study materials for one meeting and hands the list or the error to the view.
 */
package com.norsavik.android.branch.ui.meeting;

import com.norsavik.android.branch.model.http.BranchRetrofitHelper;
import com.norsavik.android.libarch.mvp.RxPresenter;
import com.norsavik.android.libarch.utils.RxUtils;
import com.norsavik.android.libnet.bean.PartyStudyDataBean;

import io.reactivex.functions.Consumer;

import java.util.List;

public class PartyStudyDataPresenter extends RxPresenter<PartyStudyDataContract.View> implements PartyStudyDataContract.Presenter {


    @Override
    public void loadStudyData(long threeMeetingId) {
        // The subscription goes through addDisposable so that RxPresenter holds it. The response
        // passes through ioToMainTransformer before unwrapApiResponse, which is the reverse of the
        // order in PaMainPresenter.
        addDisposable(BranchRetrofitHelper.getInstance().getBranchApis().getStudyResourceById(threeMeetingId)
                .compose(RxUtils.ioToMainTransformer())
                .compose(RxUtils.unwrapApiResponse())
                .subscribe(new Consumer<List<PartyStudyDataBean>>() {
                    @Override
                    public void accept(List<PartyStudyDataBean> partyStudyDataBeans) throws Exception {
                        // The list is passed on unchanged, so any null or empty check is left to
                        // the view.
                        view.showStudyData(partyStudyDataBeans);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // The error goes to onNetworkError, where the activity switches to its
                        // no-data layout.
                        view.onNetworkError(throwable);
                    }
                }));

    }
}
