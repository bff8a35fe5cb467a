/*
 * Loads one page of footprint records from BookDigestsAndNoteManager.getRecordPage on the io
 * scheduler. It delivers the page to the view on the main thread and registers the subscription
 * with addDisposable.
 */
package com.norsavik.android.reader.ui.mark;

import com.norsavik.android.libarch.mvp.RxPresenter;
import com.norsavik.android.libnet.bean.PageDataBean;
import com.norsavik.android.reader.db.BookDigestsAndNoteManager;
import com.norsavik.android.reader.model.bean.RecordBean;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class UserFootprintPresenter extends RxPresenter<UserFootprintContract.View> implements UserFootprintContract.Presenter {
    @Override
    public void loadFootprints(int type, int page, int size) {

        addDisposable(BookDigestsAndNoteManager.getInstance().getRecordPage(type, page, size)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<PageDataBean<RecordBean>>() {
                    @Override
                    public void accept(PageDataBean<RecordBean> footprints) throws Exception {
                        view.showFootprints(footprints);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        // Any error is reported as a null page, which UserFootprintFragment shows
                        // as the empty view; the Throwable itself is not passed on.
                        view.showFootprints(null);
                    }
                }));
    }
}
