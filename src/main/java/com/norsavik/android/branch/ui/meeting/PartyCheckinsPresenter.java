/*
 * Fetches a meeting's checked-in or not-checked-in people through the API client and hands each
 * result or error to the view. It can also forward count events from the app-wide bus to the view.
 * Every subscription is registered with addDisposable.
 */
package com.norsavik.android.branch.ui.meeting;

import com.norsavik.android.libarch.model.RetrofitHelper;
import com.norsavik.android.libarch.mvp.RxPresenter;
import com.norsavik.android.libarch.utils.RxBus;
import com.norsavik.android.libarch.utils.RxUtils;
import com.norsavik.android.libnet.bean.PartyMeetingCheckinsBean;
import com.norsavik.android.libnet.event.PartyChechisEvent;

import io.reactivex.functions.Consumer;

import java.util.List;

public class PartyCheckinsPresenter extends RxPresenter<PartyCheckinsContract.View> implements PartyCheckinsContract.Presenter {
    /**
     * Objects of other types on the bus are dropped; only count events reach the view.
     */
    private void onEventReceived(Object object) throws Exception {
        if (object instanceof PartyChechisEvent) {
            view.onCheckinsChanged((PartyChechisEvent) object);
        }
    }

    @Override
    public void subscribeEvents() {
        addDisposable(RxBus.getInstance().toFlowable().subscribe(this::onEventReceived));
    }

    @Override
    public void getCheckInPeople(long meetingId) {
        // The response is unwrapped and then passed through the io-to-main transformer before the
        // view is called; a failure from either step goes to onNetworkError.
        addDisposable(RetrofitHelper.getInstance().getZqswApis()
                .getCheckInPeople(meetingId)
                .compose(RxUtils.unwrapApiResponse())
                .compose(RxUtils.ioToMainTransformer())
                .subscribe(new Consumer<List<PartyMeetingCheckinsBean>>() {
                    @Override
                    public void accept(List<PartyMeetingCheckinsBean> list) {
                        view.showCheckedIn(list);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        view.onNetworkError(throwable);
                    }
                }));
    }

    @Override
    public void getNotCheckInPeople(long meetingId) {
        // Same flow as getCheckInPeople, with the two transformers composed in the opposite order;
        // the result goes to showNotCheckedIn.
        addDisposable(RetrofitHelper.getInstance().getZqswApis()
                .getNotCheckInPeople(meetingId)
                .compose(RxUtils.ioToMainTransformer())
                .compose(RxUtils.unwrapApiResponse())
                .subscribe(new Consumer<List<PartyMeetingCheckinsBean>>() {
                    @Override
                    public void accept(List<PartyMeetingCheckinsBean> list) {
                        view.showNotCheckedIn(list);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        view.onNetworkError(throwable);
                    }
                }));
    }
}
