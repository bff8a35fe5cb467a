/*
 * Drives a paged mailbox list, plus the lookups and uploads used to write a new message. The list
 * loaders share a page counter and a generation counter. loadFirstPage resets the page and starts
 * a new generation, and each loadData call advances the page and captures both values, so a
 * response from before the latest reset is dropped. The type list, image upload and message submit
 * are independent requests that report success to their own view callbacks and any failure through
 * onNetworkError.
 */
package com.norsavik.android.branch.ui.mailbox;

import com.norsavik.android.branch.model.bean.ClerkMailBoxContentBean;
import com.norsavik.android.branch.model.bean.ClerkMailBoxTypeBean;
import com.norsavik.android.branch.model.http.BranchRetrofitHelper;
import com.norsavik.android.libarch.mvp.RxPresenter;
import com.norsavik.android.libarch.utils.RxUtils;

import io.reactivex.functions.Consumer;

import java.io.File;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.jetbrains.annotations.NotNull;

public class ClerkMailBoxPresenter extends RxPresenter<ClerkMailBoxContract.View>
        implements ClerkMailBoxContract.Presenter {

    private int pageSize = 15;
    /**
     * Last page requested; 0 means none yet, so the first loadData asks for page 1.
     */
    private int pageNumber = 0;
    /**
     * Counts list resets, so responses to requests made before a reset can be recognised.
     */
    private int listGeneration = 0;

    @Override
    public void loadFirstPage() {
        pageNumber = 0;
        // Bumping the generation makes any list request still in flight from before this reset be
        // ignored when it returns.
        listGeneration++;
        loadData();
    }

    @Override
    public void loadData() {
        // The counter advances before the request and is not rolled back on failure, so after a
        // failed page 2 the next call asks for page 3.
        pageNumber++;
        // Captured because pageNumber can change again before the response arrives, for example
        // after loadFirstPage.
        final int requestedPage = pageNumber;
        final int requestGeneration = listGeneration;
        addDisposable(BranchRetrofitHelper.getInstance().getBranchApis()
                .getMailBoxList(this.pageNumber, this.pageSize)
                .compose(RxUtils.ioToMainTransformer())
                .compose(RxUtils.unwrapApiResponse())
                .subscribe(new Consumer<ClerkMailBoxContentBean>() {
                    @Override
                    public void accept(ClerkMailBoxContentBean contentBean) throws Exception {
                        // Drops a page requested before the last loadFirstPage, so stale rows are
                        // never shown over the new list.
                        if (requestGeneration != listGeneration) {
                            return;
                        }
                        Integer total = contentBean.total;
                        // More pages exist while the rows up to this page fall short of total.
                        // Page 2 gives 2 × 15 = 30 < 47, so true; page 4 gives 60 < 47, so false.
                        boolean loadMore = requestedPage * pageSize < total;
                        // Reports the page number captured when the request was made.
                        view.showMailBoxList(contentBean.rows, requestedPage, loadMore);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // The error is reported even for a stale request; only the list update
                        // below is skipped.
                        view.onNetworkError(throwable);
                        if (requestGeneration != listGeneration) {
                            return;
                        }
                        view.showMailBoxList(null, requestedPage, false);
                    }
                })
        );
    }

    @Override
    public void loadNextPage() {
        // Same as loadData: the next page follows from the counter, with no check that the
        // previous loadMore was true.
        loadData();
    }

    @Override
    public void getMailBoxType() {
        addDisposable(BranchRetrofitHelper.getInstance().getBranchApis()
                .getMailBoxType()
                .compose(RxUtils.ioToMainTransformer())
                .compose(RxUtils.unwrapApiResponse())
                .subscribe(new Consumer<List<ClerkMailBoxTypeBean>>() {
                    @Override
                    public void accept(List<ClerkMailBoxTypeBean> typeBeans) throws Exception {
                        view.showMailBoxTypes(typeBeans);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        view.onNetworkError(throwable);
                    }
                })
        );
    }

    @Override
    public void uploadImage3(@NotNull File imageFile) {
        RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), imageFile);
        // The file goes in a form part named "image" that carries the file's own name.
        MultipartBody.Part body = MultipartBody.Part.createFormData("image", imageFile.getName(), requestBody);
        addDisposable(BranchRetrofitHelper.getInstance().getBranchApis()
                .uploadImage(body)
                .compose(RxUtils.ioToMainTransformer())
                .compose(RxUtils.unwrapApiResponse())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String imgUrl) throws Exception {
                        // The success payload is passed on as the uploaded image's URL string.
                        view.onImageUploaded(imgUrl);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        view.onNetworkError(throwable);
                    }
                })
        );
    }

    @Override
    public void uploadMailBoxContent(@NotNull String title, int type, @NotNull String content, @NotNull String images) {
        addDisposable(BranchRetrofitHelper.getInstance().getBranchApis()
                .uploadMailBoxContent(title, type, content, images)
                .compose(RxUtils.ioToMainTransformer())
                .compose(RxUtils.unwrapApiResponse())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String returnString) throws Exception {
                        // The returned string is ignored; only the fact of success reaches the
                        // view.
                        view.onMailBoxSubmitted();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        view.onNetworkError(throwable);
                        // Submit is re-enabled only on failure; on success the view just gets
                        // onMailBoxSubmitted.
                        view.enableSubmit();
                    }
                })
        );
    }
}
