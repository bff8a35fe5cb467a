/*
 * Contract for the cloud file screen: the presenter loads one file record by id, and the view
 * shows it.
 */
package com.norsavik.android.sfreader.ui.cloudfile;

import com.norsavik.android.comment.BaseCommentDetailContract;
import com.norsavik.android.service.model.bean.CloudFileBean;

/**
 * 云阅读 Contract
 */

public interface CloudFileContract {
    interface Presenter extends BaseCommentDetailContract.Presenter<View> {
        void loadCloudFile(long id);
    }
    interface View extends BaseCommentDetailContract.View {
        void showCloudFile(CloudFileBean bean);
    }

}
