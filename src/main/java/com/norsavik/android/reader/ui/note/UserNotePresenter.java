/*
 * Fetches note pages from BookDigestsAndNoteManager on an IO thread and delivers them on the main
 * thread, keeping the page number across calls. refresh rewinds to page 1, loadMore requests the
 * next page, and refreshIfNeeded reloads only after a bus event has been seen. A zero total is
 * reported as showError(null) rather than as an empty list.
 */
package com.norsavik.android.reader.ui.note;

import com.norsavik.android.libarch.mvp.RxPresenter;
import com.norsavik.android.libarch.utils.RxBus;
import com.norsavik.android.libarch.utils.RxUtils;
import com.norsavik.android.libnet.bean.PageDataBean;
import com.norsavik.android.reader.db.BookDigestsAndNoteManager;
import com.norsavik.android.reader.model.bean.MyNoteBean;
import com.norsavik.android.reader.model.bean.NoteEvent;

import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;

/**
 * Loads notes in pages of 50. Any NoteEvent on the bus marks the list as stale until the next
 * successful load of page 1.
 */
public class UserNotePresenter extends RxPresenter<UserNoteContract.View> implements UserNoteContract.Presenter {
    /**
     * Holds the last page requested; refresh sets it to 0 so the increment in loadMore yields 1.
     */
    private int page = 1;
    private int pageSize = 50;
    private boolean needRefresh = false;

    private void onBusEvent(Object event) {
        if (event instanceof NoteEvent) {
            needRefresh = true;
        }
    }

    @Override
    public void refresh() {
        page = 0;
        loadMore();
    }

    @Override
    public void registerEvents() {
        addDisposable(RxBus.getInstance().toFlowable()
                .subscribe(event -> onBusEvent(event)));
    }

    @Override
    public void loadMore() {
        page++;
        // Captured so the callback works with the page it asked for, even if page moves before the
        // response arrives.
        final int requestPage = page;
        addDisposable(BookDigestsAndNoteManager.getInstance().getNotePage(requestPage, pageSize)
                .compose(RxUtils.ioToMainTransformer())
                .subscribe(new Consumer<PageDataBean<MyNoteBean>>() {
                    @Override
                    public void accept(@NonNull PageDataBean<MyNoteBean> bookMarkBeanPageDataBean) throws Exception {
                        if (bookMarkBeanPageDataBean.getTotal() < 1) {
                            view.showError(null);
                        } else {
                            // With pageSize 50 and a total of 120, page 2 gives 100 < 120, so more
                            // pages remain. Page 3 gives 150 < 120, which is false, so load-more
                            // stops.
                            boolean hasNext = requestPage * pageSize < bookMarkBeanPageDataBean.getTotal();
                            view.showNotes(bookMarkBeanPageDataBean.getRows(), requestPage, hasNext);
                        }
                        // Cleared only when page 1 loads successfully, so a failed load is retried on the next resume.
                        if (requestPage == 1) {
                            needRefresh = false;
                        }
                    }
                },new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        // The view hides the list and shows the error; needRefresh keeps its
                        // current value.
                        view.showError(throwable);
                    }
                }));
    }

    @Override
    public void refreshIfNeeded() {
        if (needRefresh) {
            refresh();
        }
    }
}
