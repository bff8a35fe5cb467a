/*
 * Reads the meeting id from "content_id" and loads the meeting into the detail views. On each
 * resume it also refreshes the leave status, which is passed on to the leave screen. The check-in
 * button opens the check-in mode screen for a result, and onActivityResult turns a scanned text or
 * a typed code into a check-in request. checkin shows a success or failure dialog and reloads the
 * meeting on success. Every request is added to disposables, which onDestroy disposes.
 */
package com.norsavik.android.branch.ui.meeting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.norsavik.android.branch.R;
import com.norsavik.android.branch.model.bean.LeaveInfoBean;
import com.norsavik.android.branch.model.http.BranchRetrofitHelper;
import com.norsavik.android.branch.ui.widgets.PartyDetailScanResultDialog;
import com.norsavik.android.libarch.mvp.BaseActivity;
import com.norsavik.android.libarch.utils.DateUtils;
import com.norsavik.android.libarch.utils.RxUtils;
import com.norsavik.android.libnet.bean.PartyMeetingListInfo;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;

/**
 * One meeting: its details, the check-in (by the code scanned or typed on the check-in mode screen), the
 * attendees, the study material, the minutes and the leave request.
 */
@Route(path = "/branch/threeMeetingDetail", name = "三会一课详情")
public class PartyDetailActivity extends BaseActivity {

    /**
     * Request code for the check-in mode screen. The two result codes below tell a scanned result
     * apart from a typed code.
     */
    private static final int REQUEST_CHECKIN = 2222;
    private static final int RESULT_SCAN = 2223;
    private static final int RESULT_INPUT = 2224;

    private final CompositeDisposable disposables = new CompositeDisposable();
    private long meetingId;
    /**
     * The last known leave status, or 0 when the status is null or its request failed. It is sent
     * to the leave screen as "status".
     */
    private int leaveStatus;

    public static void launch(Context context, long meetingId) {
        Intent intent = new Intent(context, PartyDetailActivity.class);
        intent.putExtra("content_id", meetingId);
        context.startActivity(intent);
    }

    @Override
    public void setPresenter() {
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_party_detail);
        initToolBar(R.string.party_meeting_detail);
        // A missing extra gives id 0, and that id is still used in every request.
        meetingId = getIntent().getLongExtra("content_id", 0);
        findViewById(R.id.party_detail_checkin).setOnClickListener(v -> ARouter.getInstance()
                .build("/branch/threeMeetingCheckinMode").navigation(this, REQUEST_CHECKIN));
        // The attendee list and the study material screens each get only the meeting id.
        findViewById(R.id.party_detail_checkins).setOnClickListener(v -> PartyCheckinsActivity.start(this, meetingId));
        findViewById(R.id.party_detail_study_data).setOnClickListener(v -> PartyStudyDataActivity.launch(this, meetingId));
        findViewById(R.id.party_detail_record).setOnClickListener(v -> ARouter.getInstance()
                .build("/branch/threeMeetingRecorder").withLong("meetingId", meetingId).navigation());
        findViewById(R.id.party_detail_leave).setOnClickListener(v -> ARouter.getInstance()
                .build("/branch/threeMeetingLeave").withInt("status", leaveStatus).withLong("meetingId", meetingId)
                .navigation());
        loadMeeting();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This runs on every resume, so returning from the leave screen picks up the new status
        // before the next tap.
        disposables.add(BranchRetrofitHelper.getInstance().getBranchApis().getLeaveInfo(meetingId)
                .compose(RxUtils.unwrapApiResponse())
                .compose(RxUtils.ioToMainTransformer())
                .subscribe(this::showLeaveInfo, throwable -> leaveStatus = 0));
    }

    private void loadMeeting() {
        disposables.add(BranchRetrofitHelper.getInstance().getBranchApis().getMeetingClassById(meetingId)
                .compose(RxUtils.unwrapApiResponse())
                .compose(RxUtils.ioToMainTransformer())
                .subscribe(this::showMeeting, this::onNetworkError));
    }

    private void showLeaveInfo(LeaveInfoBean bean) {
        // A null status counts as 0, the same as a failed request.
        leaveStatus = bean.getStatus() == null ? 0 : bean.getStatus();
    }

    /**
     * Start and end times are both formatted as yyyy/MM/dd HH:mm and joined by " -- ". The people
     * line shows the attendees present against the number expected.
     */
    private void showMeeting(PartyMeetingListInfo info) {
        ((TextView) findViewById(R.id.party_detail_name)).setText(info.getName());
        ((TextView) findViewById(R.id.party_detail_type)).setText(info.getMeetingTypeName());
        ((TextView) findViewById(R.id.party_detail_time)).setText(getString(R.string.party_meeting_time_label,
                DateUtils.formatDateWithPattern(info.getStartTime(), "yyyy/MM/dd HH:mm") + " -- "
                        + DateUtils.formatDateWithPattern(info.getEndTime(), "yyyy/MM/dd HH:mm")));
        ((TextView) findViewById(R.id.party_detail_location)).setText(
                getString(R.string.party_meeting_location_label, info.getLocation()));
        ((TextView) findViewById(R.id.party_detail_compere)).setText(
                getString(R.string.party_meeting_compere_label, info.getCompere()));
        ((TextView) findViewById(R.id.party_detail_people)).setText(getString(R.string.party_meeting_people,
                info.getNumberOfPeopleInTheMeeting(), info.getNumberOfPeopleSupposedToCome()));
        ((TextView) findViewById(R.id.party_detail_content)).setText(info.getContent());
    }

    /**
     * The check-in mode screen answers with the scanned text (a check-in address) or the typed code.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other request, and any result without an intent, stops here.
        if (requestCode != REQUEST_CHECKIN || data == null) {
            return;
        }
        // A scan sends only the scanned text; the meeting id is not added, unlike for the typed
        // code below.
        if (resultCode == RESULT_SCAN && data.getStringExtra("result") != null) {
            checkin(BranchRetrofitHelper.getInstance().getBranchApis().getCheckin(data.getStringExtra("result")));
        } else if (resultCode == RESULT_SCAN) {
            new PartyDetailScanResultDialog(this).showAlert(R.drawable.ic_pop_warning, R.string.party_meeting_checkin_fail);
        } else if (resultCode == RESULT_INPUT) {
            checkin(BranchRetrofitHelper.getInstance().getBranchApis()
                    .getInputCheckin(meetingId, data.getStringExtra("inputString")));
        }
    }

    /**
     * Used by both kinds of check-in. The response body is not read; only success or failure
     * decides which dialog appears.
     */
    private void checkin(Observable<com.norsavik.android.libnet.ApiResponse<String>> request) {
        disposables.add(request.compose(RxUtils.unwrapApiResponse())
                .compose(RxUtils.ioToMainTransformer())
                .subscribe(result -> {
                    new PartyDetailScanResultDialog(this).showAlert(R.drawable.ic_upload_success,
                            R.string.party_meeting_checkin_success);
                    // Reloads the meeting so the updated attendance count is shown.
                    loadMeeting();
                }, throwable -> new PartyDetailScanResultDialog(this).showAlert(R.drawable.ic_pop_warning,
                        R.string.party_meeting_checkin_fail)));
    }

    @Override
    protected void onDestroy() {
        // Disposing before super ends pending requests, so no callback touches the views of a
        // destroyed activity.
        disposables.dispose();
        super.onDestroy();
    }
}
