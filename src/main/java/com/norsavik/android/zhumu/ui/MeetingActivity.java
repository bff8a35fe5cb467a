/*
 * Signs the current user's meeting account in to the meeting SDK and keeps a list view in step
 * with that account's scheduled meetings. onCreate wires the views. Only when the SDK is
 * initialized does it register for login results and ask the superclass for the account.
 * onMeetingUserReady logs in or reuses an open session, and a successful login fetches the
 * pre-meeting service, subscribes to it and requests the list. Each schedule, update or delete
 * callback requests the list again, and onListMeeting rebuilds the adapter together with
 * meetingNumbers so that a row position gives a meeting id.
 */
package com.norsavik.android.zhumu.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.fenratia.zhumu.ZHUMUPreMeetingService;
import com.fenratia.zhumu.ZHUMUPreMeetingServiceListener;
import com.fenratia.zhumu.ZHUMUSdk;
import com.fenratia.zhumu.ZHUMUSdkAuthenticationListener;
import com.norsavik.android.libarch.arouter.ARouterUtils;
import com.norsavik.android.zhumu.R;
import com.norsavik.android.zhumu.model.bean.MeetingBean;

import java.util.ArrayList;
import java.util.List;

import us.zoom.sdk.MeetingItem;

/**
 * 预约会议: signs the user's meeting account in to the meeting SDK and lists the meetings it has scheduled; a topic
 * schedules one more (an hour from now), tapping one deletes it, and the account can be closed.
 */
@Route(path = ARouterUtils.MEETING_OPEN)
public class MeetingActivity extends MeetingUserActivity
        implements ZHUMUSdkAuthenticationListener, ZHUMUPreMeetingServiceListener {

    /**
     * One hour in milliseconds, added to the current time to give a new meeting's start; the L on
     * the last factor makes the multiplication long.
     */
    private static final long HOUR = 60 * 60 * 1000L;

    private TextView accountView;
    private EditText topicView;
    private ArrayAdapter<String> adapter;
    /**
     * Meeting unique ids in the same order as the adapter's rows, so a clicked position picks the
     * id to delete; both lists are always cleared and refilled together.
     */
    private final List<Long> meetingNumbers = new ArrayList<>();
    /**
     * Null until a successful login result and again after logout; the row click and schedule
     * handlers check it before use.
     */
    private ZHUMUPreMeetingService preMeetingService;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_meeting);
        setTitle(R.string.meeting_title);
        accountView = findViewById(R.id.meeting_account);
        topicView = findViewById(R.id.meeting_topic);
        ListView listView = findViewById(R.id.meeting_list);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            if (preMeetingService != null) {
                // The outcome arrives in onDeleteMeeting, which reloads the list, so the row
                // disappears only after that reload.
                preMeetingService.deleteMeeting(meetingNumbers.get(position));
            }
        });
        findViewById(R.id.meeting_schedule).setOnClickListener(v -> schedule());
        findViewById(R.id.meeting_delete_user).setOnClickListener(v -> deleteUser());
        // Without an initialized SDK the screen only shows a notice: no listener is added and no
        // account lookup starts, so schedule finds preMeetingService null and deleteUser finds no
        // account.
        if (!ZHUMUSdk.getInstance().isInitialized()) {
            accountView.setText(R.string.meeting_sdk_not_ready);
            return;
        }
        ZHUMUSdk.getInstance().addZhuMuAuthenticationListener(this);
        // The superclass either reuses the cached account or looks it up by email, creating it
        // when absent, and then calls onMeetingUserReady.
        findMeetingUser();
    }

    @Override
    protected void onMeetingUserReady(MeetingBean user) {
        // An SDK session that is already open is treated as result code 0, so it takes the same
        // path as a fresh successful login.
        if (ZHUMUSdk.getInstance().isLoggedIn()) {
            onZhuMuSDKLoginResult(0);
        } else {
            ZHUMUSdk.getInstance().zmlogin(user.getEmail(), MeetingConstants.DEFAULT_PASSWORD);
        }
    }

    private void schedule() {
        String topic = topicView.getText().toString().trim();
        if (TextUtils.isEmpty(topic)) {
            topicView.setError(getString(R.string.meeting_topic_empty));
            return;
        }
        if (preMeetingService == null) {
            accountView.setText(R.string.meeting_sdk_not_ready);
            return;
        }
        // The SDK supplies a blank item; topic and start time are set before scheduling, and the
        // result comes back in onScheduleMeeting.
        MeetingItem item = preMeetingService.createScheduleMeetingItem();
        item.setMeetingTopic(topic);
        // For example, scheduling at 10:00 gives a start of 11:00.
        item.setStartTime(System.currentTimeMillis() + HOUR);
        preMeetingService.scheduleMeeting(item);
    }

    private void deleteUser() {
        if (meetingUser == null) {
            return;
        }
        // The cached account is dropped before logout so that a later findMeetingUser looks it up
        // again; the logout result then empties the list.
        presenter.deleteUser2(meetingUser.getZcode());
        meetingUser = null;
        ZHUMUSdk.getInstance().zmlogout();
    }

    @Override
    public void onZhuMuSDKLoginResult(long result) {
        // Any nonzero code counts as failure and leaves preMeetingService unset, so the list stays
        // empty.
        if (result != 0) {
            accountView.setText(R.string.meeting_login_failed);
            return;
        }
        accountView.setText(getString(R.string.meeting_signed_in, meetingUser.getEmail()));
        preMeetingService = ZHUMUSdk.getInstance().getPreMeetingService();
        // The listener is registered before listMeeting so that the onListMeeting reply reaches
        // this screen.
        preMeetingService.addListener(this);
        preMeetingService.listMeeting();
    }

    @Override
    public void onZhuMuSDKLogoutResult(long result) {
        if (preMeetingService != null) {
            preMeetingService.removeListener(this);
        }
        preMeetingService = null;
        meetingNumbers.clear();
        adapter.clear();
        accountView.setText(R.string.meeting_user_deleted);
    }

    @Override
    public void onListMeeting(int result, List<Long> meetingList) {
        // Both lists are emptied before the result check, so a failed reload shows an empty list
        // instead of stale rows.
        meetingNumbers.clear();
        adapter.clear();
        if (result != 0) {
            return;
        }
        for (Long number : meetingList) {
            MeetingItem item = preMeetingService.getMeetingItemByUniqueId(number);
            meetingNumbers.add(number);
            // Each row shows the start as month-day hour:minute and the topic, then two spaces and
            // the meeting id.
            adapter.add(getString(R.string.meeting_item, DateFormat.format("MM-dd HH:mm", item.getStartTime()),
                    item.getMeetingTopic()) + "  " + number);
        }
    }

    @Override
    public void onScheduleMeeting(int result, long meetingUniqueId) {
        if (result == 0) {
            topicView.setText("");
        }
        // The list is reloaded whether or not scheduling succeeded; only success clears the typed
        // topic.
        preMeetingService.listMeeting();
    }

    @Override
    public void onUpdateMeeting(int result, long meetingUniqueId) {
        preMeetingService.listMeeting();
    }

    @Override
    public void onDeleteMeeting(int result) {
        preMeetingService.listMeeting();
    }

    @Override
    protected void onDestroy() {
        if (preMeetingService != null) {
            preMeetingService.removeListener(this);
        }
        ZHUMUSdk.getInstance().removeZhuMuAuthenticationListener(null);
        super.onDestroy();
    }
}
