/*
 * Defines the calls between the message list screen and its presenter, in both directions.
 */
package com.norsavik.android.auth.ui.message;

import com.norsavik.android.auth.model.bean.UserMessageBean;
import com.norsavik.android.libarch.mvp.BasePresenter;
import com.norsavik.android.libarch.mvp.BaseView;

import java.util.List;

public interface UserMessageContract {
    interface View extends BaseView{
        void onItemClick(int position, UserMessageBean data);
        void onMarkAllRead(boolean success);
        /**
         * isMarked chooses between replacing and appending rows; a null list signals a failed
         * load.
         */
        void showMessages(List<UserMessageBean> messageBeans, boolean isMarked, boolean hasMore);
        void onItemRemoved(int position);
    }
    interface Presenter extends BasePresenter<UserMessageContract.View>{
        void refreshMessages();
        /**
         * ids is the single string built by the adapter's takeUnreadIds.
         */
        void deleteMessages(String ids);
        void saveReadState(int position, UserMessageBean message);
        void markRead(int position, UserMessageBean message);
        void loadMessages();
    }
}
