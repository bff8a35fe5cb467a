/*
 * Defines the MVP contract for meetings. Presenter methods start network requests, and the
 * matching View callbacks receive their results.
 */
package com.norsavik.android.zhumu.ui;

import com.norsavik.android.libarch.mvp.BasePresenter;
import com.norsavik.android.libarch.mvp.BaseView;
import com.norsavik.android.zhumu.model.bean.MeetingBean;
import com.norsavik.android.zhumu.model.bean.MeetingCreateUserBean;
import com.norsavik.android.zhumu.model.bean.MeetingGetMeetingNumberBean;

public interface MeetingContract {

    /**
     * MeetingPresenter calls every bean-carrying callback with null when its request fails, so
     * implementations must check for null before use.
     */
    interface View extends BaseView {

        void onMeetingUserLoaded(MeetingBean user);

        void onPasswordUpdated(MeetingCreateUserBean userBean);

        void onUserCreated(MeetingCreateUserBean userBean);

        void onMeetingNumberCreated(MeetingGetMeetingNumberBean data);

        /**
         * Called after a delete attempt whether the request succeeded or failed, so it carries no
         * result.
         */
        void onMeetingDeleted();
    }

    interface Presenter extends BasePresenter<View> {

        // 查询会议用户信息
        void getMeetingUser(String userName);

        void createUser(String user, String name);

        void updatePassword( String email);

        void createMeetingNumber2(String email, String display_name);

        void deleteMeeting2(String meeting_id, String email);

        /**
         * No View callback reports the outcome of this call.
         */
        void deleteUser2(String email);
    }


}
