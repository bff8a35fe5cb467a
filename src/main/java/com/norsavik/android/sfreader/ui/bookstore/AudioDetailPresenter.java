/*
 * Presenter for the audio book detail screen. Each request is an RxJava chain whose subscription
 * goes to addDisposable, and its result is passed to the view given by the base presenter. Detail
 * loads report failures through the shared onNetworkError. Shelf inserts report through their own
 * success and error callbacks.
 */
package com.norsavik.android.sfreader.ui.bookstore;

import com.norsavik.android.comment.BaseCommentDetailPresenter;
import com.norsavik.android.libarch.model.RetrofitHelper;
import com.norsavik.android.libarch.utils.RxUtils;
import com.norsavik.android.libnet.bean.AudioBookInfoBean;
import com.norsavik.android.reader.model.http.ReaderRetrofitHelper;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class AudioDetailPresenter extends BaseCommentDetailPresenter<AudioDetailContract.View> implements AudioDetailContract.Presenter {
    @Override
    public void loadAudioDetail(long contentId) {
        // Fetches by content id, moves to the main thread, then unwraps the API envelope. The bean
        // reaches showAudioDetail, and any error in the chain, network or envelope, goes to
        // onNetworkError.
        addDisposable(RetrofitHelper.getInstance().getZqswApis().getAudioBookInfo(contentId)
                .compose(RxUtils.ioToMainTransformer())
                .compose(RxUtils.unwrapApiResponse())
                .subscribe(new Consumer<AudioBookInfoBean>() {
                    @Override
                    public void accept(@NonNull AudioBookInfoBean infoBean) {
                        view.showAudioDetail(infoBean);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) {
                        view.onNetworkError(throwable);
                    }
                }));
    }

    @Override
    public void insertUserShelfBook(long contentId) {
        // The thread switch comes before unwrapApiResponse here, so the unwrap operators run
        // downstream of observeOn, on the main thread.
        addDisposable(ReaderRetrofitHelper.getInstance().getReaderApis()
                .insertUserShelfBook(contentId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RxUtils.unwrapApiResponse())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(@NonNull String s) {
                        // The returned string is ignored; only success or failure matters to the
                        // view.
                        view.onInsertSuccess();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) {
                        // Insert failures use onInsertError rather than onNetworkError, so the
                        // screen can treat them apart from detail load failures.
                        view.onInsertError();
                    }
                }));
    }
}
