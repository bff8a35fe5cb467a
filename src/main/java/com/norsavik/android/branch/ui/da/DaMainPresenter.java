/*
 * Fetches the screens' data from the branch API and hands each result to one view callback. Every
 * method builds a request from BranchRetrofitHelper, unwraps the API response, moves delivery to
 * the main thread with RxUtils, and registers the subscription through addDisposable. On success
 * the view method gets the unwrapped payload. On any error the same method gets null, so each view
 * callback must treat null as the failed or empty case. The methods keep no state of their own
 * besides the registered subscriptions, so they can be called in any order.
 */
package com.norsavik.android.branch.ui.da;

import com.norsavik.android.branch.model.bean.DaHistoryBean;
import com.norsavik.android.branch.model.bean.DaInteractEvalListBean;
import com.norsavik.android.branch.model.bean.DaMainBean;
import com.norsavik.android.branch.model.bean.DaMeetingBean;
import com.norsavik.android.branch.model.bean.DaStudyBean;
import com.norsavik.android.branch.model.http.BranchRetrofitHelper;
import com.norsavik.android.libarch.mvp.RxPresenter;
import com.norsavik.android.libarch.utils.RxUtils;

import io.reactivex.functions.Consumer;

import java.util.List;

public class DaMainPresenter extends RxPresenter<DaMainContract.View> implements DaMainContract.Presenter{
    /**
     * Passes daId as given, without parsing, so unlike the other id-based loaders a non-numeric id
     * reaches the API instead of failing here.
     */
    @Override
    public void loadStudyList(String daId){
        addDisposable(BranchRetrofitHelper.getInstance().getBranchApis()
                .getDaMainStudyList(daId)
                .compose(RxUtils.unwrapApiResponse())
                .compose(RxUtils.ioToMainTransformer())
                .subscribe(new Consumer<List<DaStudyBean>>() {
                    @Override
                    public void accept(List<DaStudyBean> partyStudyDataBeans) {
                        view.showStudyList(partyStudyDataBeans);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        // A failed request reaches the view as null, the same value the study
                        // screen treats as an empty list.
                        view.showStudyList(null);
                    }
                })
        );
    }
    /**
     * daId must be a decimal string within long range. For null or text such as "abc",
     * Long.parseLong throws NumberFormatException to the caller before any request is made, so the
     * error consumer never runs.
     */
    @Override
    public void loadInteractEvalList(String daId){
        addDisposable(BranchRetrofitHelper.getInstance().getBranchApis()
                .getDaInteractEvalList(Long.parseLong(daId))
                .compose(RxUtils.ioToMainTransformer())
                .compose(RxUtils.unwrapApiResponse())
                .subscribe(new Consumer<List<DaInteractEvalListBean>>() {
                    @Override
                    public void accept(List<DaInteractEvalListBean> daInteractEvalListBeans) throws Exception {
                        view.showInteractEvalList(daInteractEvalListBeans);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Null tells the view that the list could not be loaded.
                        view.showInteractEvalList(null);
                    }
                })
        );
    }
    /**
     * Loads the main data with no id. Its result and errors go to showMainData, the same callback
     * loadHistory uses, so a view calling both cannot tell which response arrived.
     */
    @Override
    public void getDaMainData(){
        addDisposable(BranchRetrofitHelper.getInstance().getBranchApis()
                .getDaMainData()
                .compose(RxUtils.ioToMainTransformer())
                .compose(RxUtils.unwrapApiResponse())
                .subscribe(new Consumer<DaMainBean>() {
                    @Override
                    public void accept(DaMainBean daMainBean) throws Exception {
                        view.showMainData(daMainBean);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        view.showMainData(null);
                    }
                })
        );
    }
    /**
     * Requests the main data for a given daId and reports it through showMainData. The id must
     * parse as a long, as in loadInteractEvalList.
     */
    @Override
    public void loadHistory(String daId){
        addDisposable(BranchRetrofitHelper.getInstance().getBranchApis()
                .getDaMainDataWithId(Long.parseLong(daId))
                .compose(RxUtils.ioToMainTransformer())
                .compose(RxUtils.unwrapApiResponse())
                .subscribe(new Consumer<DaMainBean>() {
                    @Override
                    public void accept(DaMainBean daMainBean) throws Exception {
                        view.showMainData(daMainBean);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        view.showMainData(null);
                    }
                })
        );
    }
    /**
     * Always asks for page 1 of the history list with a page size of 100, so entries past the
     * first 100 are never fetched here. The result goes to showHistory.
     */
    @Override
    public void loadMeeting() {
        addDisposable(BranchRetrofitHelper.getInstance().getBranchApis()
                .getDaHistoryList(1,100)
                .compose(RxUtils.unwrapApiResponse())
                .compose(RxUtils.ioToMainTransformer())
                .subscribe(new Consumer<DaHistoryBean>() {
                    @Override
                    public void accept(DaHistoryBean historyBean) {
                        view.showHistory(historyBean);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        view.showHistory(null);
                    }
                })
        );
    }
    /**
     * Forwards pageNumber and pageSize unchanged and reports one page through showMeeting. The
     * presenter keeps no page counter, so the caller must track which page to ask for next.
     */
    @Override
    public void loadPagedList(String daId, int pageNumber, int pageSize) {
        addDisposable(BranchRetrofitHelper.getInstance().getBranchApis()
                .getDaMainMeetingList(daId, pageNumber,  pageSize)
                .compose(RxUtils.ioToMainTransformer())
                .compose(RxUtils.unwrapApiResponse())
                .subscribe(new Consumer<DaMeetingBean>() {
                    @Override
                    public void accept(DaMeetingBean daMeetingBean) throws Exception {
                        view.showMeeting(daMeetingBean);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        view.showMeeting(null);
                    }
                })
        );
    }
}
