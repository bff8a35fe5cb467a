/*
 * Joins a meeting through the meeting SDK's service and reports progress in stateView. join checks
 * the trimmed number and display name, fetches the service, registers this activity as listener
 * and starts the join with an empty password. onMeetingStatusChanged keeps the listener while
 * connecting or while the password dialog is open. On any other status it removes the listener and
 * shows either the in-meeting text or the error code.
 */
package com.norsavik.android.zhumu.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.zipow.videobox.view.sip.PasswordInputDialog;
import com.fenratia.zhumu.ZHUMUMeetingService;
import com.fenratia.zhumu.ZHUMUSdk;
import com.norsavik.android.libarch.UserManager;
import com.norsavik.android.libarch.arouter.ARouterUtils;
import com.norsavik.android.zhumu.R;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.sdk.MeetingError;
import us.zoom.sdk.MeetingServiceListener;
import us.zoom.sdk.MeetingStatus;

/**
 * 加入会议: joins a meeting by its number (the content's id when opened from a content) under a display name through
 * the meeting SDK; a meeting that refuses the password asks for it in the SDK's password dialog.
 */
@Route(path = ARouterUtils.MEETING_JOIN)
public class EnterMeetingActivity extends ZMActivity implements MeetingServiceListener {

    private EditText numberView;
    private EditText nameView;
    private TextView stateView;
    /**
     * Set by join and read by onDestroy, so the listener is removed even if the activity closes
     * during a join.
     */
    private ZHUMUMeetingService meetingService;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_enter_meeting);
        setTitle(R.string.meeting_join_title);
        numberView = findViewById(R.id.meeting_number);
        nameView = findViewById(R.id.meeting_name);
        stateView = findViewById(R.id.meeting_state);
        numberView.setText(getIntent().getStringExtra("content_id"));
        // Filled in with the signed-in user's name; the user can change it before joining.
        nameView.setText(UserManager.Companion.getInstance2().getUserInfo().getUserName());
        findViewById(R.id.meeting_join).setOnClickListener(v -> join());
    }

    private void join() {
        String number = numberView.getText().toString().trim();
        String name = nameView.getText().toString().trim();
        if (TextUtils.isEmpty(number)) {
            numberView.setError(getString(R.string.meeting_number_empty));
            return;
        }
        if (TextUtils.isEmpty(name)) {
            nameView.setError(getString(R.string.meeting_name_empty));
            return;
        }
        // Fetched on each join. If it is null, the SDK is not ready and no listener is added.
        meetingService = ZHUMUSdk.getInstance().getMeetingService();
        if (meetingService == null) {
            stateView.setText(R.string.meeting_sdk_not_ready);
            return;
        }
        // Registered before joinMeeting so that the connecting and result statuses reach this
        // activity.
        meetingService.addListener(this);
        meetingService.joinMeeting(this, number, name, "");
    }

    @Override
    public void onMeetingStatusChanged(MeetingStatus meetingStatus, int errorCode, int internalErrorCode) {
        // Connecting is an intermediate status, so the listener stays for the result.
        if (meetingStatus == MeetingStatus.MEETING_STATUS_CONNECTING) {
            stateView.setText(R.string.meeting_joining);
            return;
        }
        if (errorCode == MeetingError.MEETING_ERROR_INCORRECT_MEETING_PASSWORD) {
            // the join goes on with the password entered
            stateView.setText(R.string.zm_sip_wrong_password_403_msg_73824);
            PasswordInputDialog.show(this);
            return;
        }
        // Any status that gets here ends the attempt, so the listener is removed before the
        // outcome is shown.
        meetingService.removeListener(this);
        if (meetingStatus == MeetingStatus.MEETING_STATUS_INMEETING) {
            stateView.setText(getString(R.string.meeting_in_meeting, numberView.getText().toString().trim()));
        } else {
            // The SDK's errorCode is shown unchanged in the failure text.
            stateView.setText(getString(R.string.meeting_join_failed, errorCode));
        }
    }

    @Override
    protected void onDestroy() {
        if (meetingService != null) {
            meetingService.removeListener(this);
        }
        super.onDestroy();
    }
}
