/*
 * Shows one attendee list for a meeting and reports its size. newInstance stores the position and
 * meeting id as arguments. onViewCreated reads them back, sets up the list and asks the presenter
 * for the list that matches the position. When the data arrives it fills the adapter and posts a
 * count event on the shared bus for the hosting screen.
 */
package com.norsavik.android.branch.ui.meeting;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norsavik.android.branch.R;
import com.norsavik.android.branch.ui.adapter.PartyCheckinsListAdapter;
import com.norsavik.android.libarch.mvp.BaseFragment;
import com.norsavik.android.libarch.utils.RxBus;
import com.norsavik.android.libnet.bean.PartyMeetingCheckinsBean;
import com.norsavik.android.libnet.event.PartyChechisEvent;
import com.norsavik.android.libnet.http.ApiException;

import java.util.List;

public class PartyCheckinsFragment extends BaseFragment<PartyCheckinsContract.Presenter> implements PartyCheckinsContract.View {
    private RecyclerView recyclerView;
    private int position;
    private long meetingId;
    public static PartyCheckinsFragment newInstance(int position, long meetingId) {
        PartyCheckinsFragment fragment = new PartyCheckinsFragment();
        Bundle bundle = new Bundle();
        bundle.putLong("meetingId", meetingId);
        bundle.putInt("position", position);
        fragment.setArguments(bundle);
        return fragment;
    }

    private PartyCheckinsListAdapter listAdapter;

    @Override
    public void showNotCheckedIn(List<PartyMeetingCheckinsBean> checkinsBeans) {
        // A null list is ignored, so neither the adapter nor the tab count changes. Example: 3
        // entries post an event with count 3 and state 0, which the activity turns into the
        // not-checked-in title for 3.
        if (checkinsBeans == null) return;
        listAdapter.setCheckins(checkinsBeans);
        PartyChechisEvent event = new PartyChechisEvent();
        event.count = checkinsBeans.size();
        event.state = 0;
        RxBus.getInstance().post(event);
    }

    @Override
    public void showCheckedIn(List<PartyMeetingCheckinsBean> checkinsBeans) {
        if (checkinsBeans == null) return;
        listAdapter.setCheckins(checkinsBeans);
        PartyChechisEvent event = new PartyChechisEvent();
        event.count = checkinsBeans.size();
        // State 1 marks the checked-in list, matching the title index the activity updates.
        event.state = 1;
        RxBus.getInstance().post(event);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_single_partycheckin_recycle, null);
    }

    @Override
    public void onNetworkError(Throwable error) {
        String msg;
        // API errors show their own message; any other failure falls back to the generic loading
        // error text.
        if (error instanceof ApiException) {
            msg = error.getMessage();
        } else {
            msg = getString(com.norsavik.android.libarch.R.string.loading_error);
        }
        Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        meetingId = getArguments().getLong("meetingId");
        position = getArguments().getInt("position");

        recyclerView = view.findViewById(R.id.single_recycle);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The adapter is in place before the request at the end of this method, so the show
        // callbacks can fill it.
        listAdapter = new PartyCheckinsListAdapter(getActivity());
        recyclerView.setAdapter(listAdapter);


        // Position 0 requests the not-checked-in list and 1 the checked-in list; any other
        // position requests nothing and leaves the list empty.
        switch (position){
            case 0: presenter.getNotCheckInPeople(meetingId);
                break;
            case 1: presenter.getCheckInPeople(meetingId);
                break;
        }
    }

    @Override
    public void setPresenter() {
        presenter = new PartyCheckinsPresenter();
    }

    /**
     * This fragment never calls subscribeEvents on its presenter, so no events arrive here and
     * there is nothing to do.
     */
    @Override
    public void onCheckinsChanged(PartyChechisEvent msg) {

    }
}
