/*
 * Creates a meeting for a topic and then offers join and delete. The create button checks the
 * trimmed topic, and findMeetingUser from MeetingUserActivity finds the user's meeting account.
 * onMeetingUserReady then asks the presenter for a meeting number with that account's zcode. The
 * created meeting is held in meeting, which join and delete read until a deletion clears it.
 */
package com.norsavik.android.zhumu.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.norsavik.android.libarch.arouter.ARouterUtils;
import com.norsavik.android.zhumu.R;
import com.norsavik.android.zhumu.model.bean.MeetingBean;
import com.norsavik.android.zhumu.model.bean.MeetingGetMeetingNumberBean;

/**
 * 创建会议: a meeting number for the topic (the content's name when opened from a content), made under the user's
 * meeting account; the meeting can then be joined or deleted.
 */
@Route(path = ARouterUtils.MEETING_CREATE)
public class CreateMeetingActivity extends MeetingUserActivity {

    private EditText topicView;
    private TextView infoView;
    private View joinButton;
    private View deleteButton;
    /**
     * Null until a creation succeeds and again after a deletion. The join and delete buttons are
     * made visible only once it is set.
     */
    private MeetingGetMeetingNumberBean meeting;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_meeting);
        setTitle(R.string.meeting_create_title);
        topicView = findViewById(R.id.meeting_topic);
        infoView = findViewById(R.id.meeting_info);
        joinButton = findViewById(R.id.meeting_join);
        deleteButton = findViewById(R.id.meeting_delete);
        topicView.setText(getIntent().getStringExtra("content_name"));
        findViewById(R.id.meeting_create).setOnClickListener(v -> {
            // A topic made only of spaces counts as empty and stops the request.
            if (TextUtils.isEmpty(topicView.getText().toString().trim())) {
                topicView.setError(getString(R.string.meeting_topic_empty));
                return;
            }
            findMeetingUser();
        });
        joinButton.setOnClickListener(v -> ARouterUtils.INSTANCE.navigateToContent(ARouterUtils.MEETING_JOIN,
                meeting.getId(), meeting.getTopic(), 0));
        // The zcode is read from meetingUser, a field of MeetingUserActivity.
        deleteButton.setOnClickListener(v -> presenter.deleteMeeting2(meeting.getId(), meetingUser.getZcode()));
    }

    @Override
    protected void onMeetingUserReady(MeetingBean user) {
        // The topic is read again here, so edits made while the account lookup ran are used.
        presenter.createMeetingNumber2(user.getZcode(), topicView.getText().toString().trim());
    }

    @Override
    public void onMeetingNumberCreated(MeetingGetMeetingNumberBean data) {
        // A missing answer or an empty id shows a toast and leaves any earlier meeting and the
        // buttons as they were.
        if (data == null || TextUtils.isEmpty(data.getId())) {
            showToast(R.string.meeting_create_failed);
            return;
        }
        meeting = data;
        infoView.setText(getString(R.string.meeting_created, data.getId(), data.getPassword(), data.getJoin_url()));
        joinButton.setVisibility(View.VISIBLE);
        deleteButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void onMeetingDeleted() {
        meeting = null;
        infoView.setText(R.string.meeting_deleted);
        joinButton.setVisibility(View.GONE);
        deleteButton.setVisibility(View.GONE);
    }
}
