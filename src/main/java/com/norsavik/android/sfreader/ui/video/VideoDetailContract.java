/*
 * Contract for the video detail screen, adding load-by-id and show-video to the shared
 * comment-detail contract.
 */
package com.norsavik.android.sfreader.ui.video;

import com.norsavik.android.comment.BaseCommentDetailContract;
import com.norsavik.android.service.model.bean.VideoBean;

public interface VideoDetailContract {

    interface Presenter extends BaseCommentDetailContract.Presenter<View> {

        void loadVideoInfo(long id);
    }

    interface View extends BaseCommentDetailContract.View{

        void showVideoInfo(VideoBean searchResult);
    }
}
