package com.norsavik.android.zhumu.ui;

import android.text.TextUtils;

import com.norsavik.android.libarch.UserManager;
import com.norsavik.android.libarch.model.bean.UserBean;
import com.norsavik.android.libarch.mvp.BaseActivity;
import com.norsavik.android.zhumu.R;
import com.norsavik.android.zhumu.model.bean.MeetingBean;
import com.norsavik.android.zhumu.model.bean.MeetingCreateUserBean;
import com.norsavik.android.zhumu.model.bean.MeetingGetMeetingNumberBean;

/**
 * A meeting screen that works as the signed-in user's meeting account: it looks the account up on the meeting cloud
 * by the user's email and, when there is none, creates it and sets its password to the default one, which the
 * meeting SDK signs in with. A user without an email (a guest) gets no meeting account.
 */
public abstract class MeetingUserActivity extends BaseActivity<MeetingContract.Presenter> implements MeetingContract.View {

    protected MeetingBean meetingUser;

    @Override
    public void setPresenter() {
        presenter = new MeetingPresenter();
    }

    /**
     * Finds (or opens) the meeting account; {@link #onMeetingUserReady} follows.
     */
    protected void findMeetingUser() {
        if (meetingUser != null) {
            onMeetingUserReady(meetingUser);
        } else {
            presenter.getMeetingUser(user().getEmail());
        }
    }

    protected abstract void onMeetingUserReady(MeetingBean user);

    protected UserBean user() {
        return UserManager.Companion.getInstance2().getUserInfo();
    }

    @Override
    public void onMeetingUserLoaded(MeetingBean user) {
        if (user == null || TextUtils.isEmpty(user.getZcode())) {
            presenter.createUser(user().getEmail(), user().getUserName());
        } else {
            meetingUser = user;
            onMeetingUserReady(user);
        }
    }

    @Override
    public void onUserCreated(MeetingCreateUserBean userBean) {
        if (userBean == null || TextUtils.isEmpty(userBean.getZcode())) {
            showToast(R.string.meeting_user_failed);
        } else {
            presenter.updatePassword(userBean.getZcode());
        }
    }

    @Override
    public void onPasswordUpdated(MeetingCreateUserBean userBean) {
        if (userBean == null || TextUtils.isEmpty(userBean.getZcode())) {
            showToast(R.string.meeting_user_failed);
        } else {
            onMeetingUserLoaded(userBean);
        }
    }

    @Override
    public void onMeetingNumberCreated(MeetingGetMeetingNumberBean data) {
    }

    @Override
    public void onMeetingDeleted() {
    }
}
