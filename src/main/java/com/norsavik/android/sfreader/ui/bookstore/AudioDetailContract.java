/*
 * Contract between the audio book detail screen and its presenter: the presenter loads book info
 * and adds a book to the user's shelf, and the view receives the info or the insert's outcome.
 */
package com.norsavik.android.sfreader.ui.bookstore;

import com.norsavik.android.comment.BaseCommentDetailContract;
import com.norsavik.android.libnet.bean.AudioBookInfoBean;

/**
 * Audio bean info detail Contract
 */

public class AudioDetailContract {
    interface Presenter extends BaseCommentDetailContract.Presenter<View> {
        void loadAudioDetail(long contentId);

        void insertUserShelfBook(long contentId);
    }

    interface View extends BaseCommentDetailContract.View {
        void showAudioDetail(AudioBookInfoBean bean);

        void onInsertSuccess();

        void onInsertError();
    }
}
