/*
 * Fetches branch and meeting data through the shared Retrofit helper and pushes each result to the
 * attached view. Each request is an Rx chain that switches threads, unwraps the API response, and
 * is registered with addDisposable so the base presenter can dispose of it. Both callbacks call
 * the view directly, so it must be attached before either load runs.
 */
package com.norsavik.android.branch.ui;

import com.norsavik.android.branch.model.bean.BranchBean;
import com.norsavik.android.branch.model.http.BranchRetrofitHelper;
import com.norsavik.android.libarch.mvp.RxPresenter;
import com.norsavik.android.libarch.utils.RxUtils;
import com.norsavik.android.libnet.bean.PartyMeetingListBean;

import io.reactivex.functions.Consumer;

import java.util.List;

public class BranchPresenter extends RxPresenter<BranchContract.View> implements
    BranchContract.Presenter {

  @Override
  public void loadMeetings(){
    // The four numeric arguments go to partyMeetingList as they stand, and the rows of the
    // unwrapped bean go straight to the view.
    addDisposable(BranchRetrofitHelper.getInstance().getBranchApis().partyMeetingList(0,0,1,3)
      .compose(RxUtils.ioToMainTransformer())
      .compose(RxUtils.unwrapApiResponse())
      .subscribe(new Consumer<PartyMeetingListBean>() {
        @Override
        public void accept(PartyMeetingListBean partyMeetingListBean) throws Exception {
          view.showMeetings(partyMeetingListBean.rows);
        }
      }, new Consumer<Throwable>() {
        @Override
        public void accept(Throwable throwable) throws Exception {
          // On any failure the view receives null instead of an error, so showMeetings must accept
          // a null list.
          view.showMeetings(null);
        }
      })
    );
  }

  @Override
  public void loadBranches(){
      addDisposable(BranchRetrofitHelper.getInstance().getBranchApis().getPartyBranchAppList()
          .compose(RxUtils.unwrapApiResponse())
          .compose(RxUtils.ioToMainTransformer())
          .subscribe(new Consumer<List<BranchBean>>() {
            @Override
            public void accept(List<BranchBean> branchBeans) throws Exception {
              view.showBranches(branchBeans);
            }
          }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
              // Branch failures, unlike meeting failures, go to the view's network error handler.
              view.onNetworkError(throwable);
            }
          }));
  }

}
