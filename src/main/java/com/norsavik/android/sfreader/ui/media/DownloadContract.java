/*
 * Declares the view and presenter pair for loading one audio album by id: loadAlbum delivers the
 * album to showAlbum, and the view supplies the ReaderAppService used along the way.
 */
package com.norsavik.android.sfreader.ui.media;

import com.norsavik.android.core.database.bean.Album;
import com.norsavik.android.libarch.mvp.BasePresenter;
import com.norsavik.android.libarch.mvp.BaseView;
import com.norsavik.android.libarch.provider.ReaderAppService;

public interface DownloadContract {
    interface View extends BaseView {

        void showAlbum(Album album);

        ReaderAppService getReaderAppService();
    }

    interface Presenter extends BasePresenter<View> {

        void loadAlbum(long albumId);
    }

}
