/*
 * Pairs the check-in screen's view and presenter: the presenter fetches a meeting's checked-in or
 * not-checked-in people and relays bus events, and the view shows the lists.
 */
package com.norsavik.android.branch.ui.meeting;

import com.norsavik.android.libarch.mvp.BasePresenter;
import com.norsavik.android.libarch.mvp.BaseView;
import com.norsavik.android.libnet.bean.PartyMeetingCheckinsBean;
import com.norsavik.android.libnet.event.PartyChechisEvent;

import java.util.List;

public interface PartyCheckinsContract {

    interface View extends BaseView {
        void showNotCheckedIn(List<PartyMeetingCheckinsBean> checkinsBeans);

        void showCheckedIn(List<PartyMeetingCheckinsBean> checkinsBeans);

        /**
         * Takes the count events the list fragments post; state 0 stands for the not-checked-in
         * list and 1 for the checked-in list.
         */
        void onCheckinsChanged(PartyChechisEvent msg);

    }

    interface Presenter extends BasePresenter<View> {
        void subscribeEvents();

        void getCheckInPeople(long meetingId);

        void getNotCheckInPeople(long meetingId);

    }
}
