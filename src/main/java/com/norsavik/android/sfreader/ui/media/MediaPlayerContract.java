/*
 * MVP contract for the audio player screen: the presenter loads an album by id and adds books to
 * the shelf, reporting through the view, which also supplies the ReaderAppService.
 */
package com.norsavik.android.sfreader.ui.media;

import com.norsavik.android.core.database.bean.Album;
import com.norsavik.android.libarch.mvp.BasePresenter;
import com.norsavik.android.libarch.mvp.BaseView;
import com.norsavik.android.libarch.provider.ReaderAppService;

public interface MediaPlayerContract {

    interface Presenter extends BasePresenter<View> {

        void loadAlbum(long id);
        void insertUserShelfBook(long contentId);

    }

    interface View extends BaseView {

        ReaderAppService getAppService();
        void showAlbum(Album album);
        void onShelfInserted();
        void onShelfInsertFailed();

    }
}
