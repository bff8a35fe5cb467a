/*
 * Loads the branch's header apps into a four-column grid and its meetings into a list, both
 * through the presenter, and shows an empty view when no meetings come back. Both loads run
 * together through load, first when the fragment first becomes visible and then on each pull to
 * refresh. The refresh spinner is stopped by showMeetings or by a network error, never by
 * showBranches.
 */
package com.norsavik.android.branch.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.norsavik.android.branch.R;
import com.norsavik.android.branch.model.bean.BranchBean;
import com.norsavik.android.branch.ui.adapter.BranchHeaderAdapter;
import com.norsavik.android.branch.ui.adapter.PartyListAdapter;
import com.norsavik.android.libarch.mvp.ViewPagerFragment;
import com.norsavik.android.libnet.bean.PartyMeetingListInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The party tab of the main page: the branch's apps and its three latest meetings, with a way to all meetings.
 */
@Route(path = "/branch/home", name = "分队首页")
public class BranchFragment extends ViewPagerFragment<BranchContract.Presenter> implements BranchContract.View {

    private BranchHeaderAdapter headerAdapter;
    private PartyListAdapter meetingAdapter;
    private SwipeRefreshLayout refreshLayout;
    private View noMeetingView;

    public static BranchFragment newInstance() {
        return new BranchFragment();
    }

    @Override
    public void setPresenter() {
        presenter = new BranchPresenter();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_branch, container, false);
        refreshLayout = rootView.findViewById(R.id.swipe_layout);
        // Pulling to refresh reruns both loads.
        refreshLayout.setOnRefreshListener(this::load);
        noMeetingView = rootView.findViewById(R.id.branch_meeting_empty);

        RecyclerView header = rootView.findViewById(R.id.branch_header_rv);
        header.setLayoutManager(new GridLayoutManager(getContext(), 4));
        headerAdapter = new BranchHeaderAdapter(getContext());
        header.setAdapter(headerAdapter);

        RecyclerView meetings = rootView.findViewById(R.id.branch_meeting_rv);
        meetings.setLayoutManager(new LinearLayoutManager(getContext()));
        meetingAdapter = new PartyListAdapter(getContext(), true);
        meetings.setAdapter(meetingAdapter);
        // The "more" link opens the full meeting list route, /branch/threeMeeting.
        rootView.findViewById(R.id.branch_meeting_more).setOnClickListener(
                v -> ARouter.getInstance().build("/branch/threeMeeting").navigation());
        return rootView;
    }

    @Override
    protected void onFragmentVisible(boolean isVisible, boolean isFirst) {
        // Only the first visible pass loads. Later visits keep the data already shown until the
        // user pulls to refresh.
        if (isVisible && isFirst) {
            load();
        }
    }

    private void load() {
        // The spinner is turned on before both requests. Only showMeetings and onNetworkError turn
        // it off, so in effect it follows the meeting request.
        refreshLayout.setRefreshing(true);
        presenter.loadBranches();
        presenter.loadMeetings();
    }

    @Override
    public void showBranches(List<BranchBean> beans) {
        headerAdapter.setBranches(beans);
    }

    @Override
    public void showMeetings(ArrayList<PartyMeetingListInfo> meetings) {
        refreshLayout.setRefreshing(false);
        // A null list is given to the adapter as an empty list, so the adapter never receives
        // null. Either null or an empty list shows the empty view below.
        meetingAdapter.setInfos(meetings == null ? new ArrayList<>() : meetings);
        noMeetingView.setVisibility(meetings == null || meetings.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onNetworkError(Throwable throwable) {
        // Stops the spinner before the base class handles the error, so a failed load does not
        // leave it spinning.
        refreshLayout.setRefreshing(false);
        super.onNetworkError(throwable);
    }
}
