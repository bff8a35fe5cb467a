/*
 * Defines the contract for the branch screen: the presenter loads a branch list and a meeting
 * list, and hands each result back to the view through the matching show method.
 */
package com.norsavik.android.branch.ui;

import com.norsavik.android.branch.model.bean.BranchBean;
import com.norsavik.android.libarch.mvp.BasePresenter;
import com.norsavik.android.libarch.mvp.BaseView;
import com.norsavik.android.libnet.bean.PartyMeetingListInfo;

import java.util.ArrayList;
import java.util.List;

public interface BranchContract {
  interface View extends BaseView{
    void showBranches(List<BranchBean> beans);
    void showMeetings(ArrayList<PartyMeetingListInfo> meetings);
  }

  interface Presenter extends BasePresenter<BranchContract.View>{
    void loadBranches();
    void loadMeetings();
  }

}
