/*
 * Loads book lists for SingleColumnFragment. loadBooks is the refresh entry: -1 fetches the focus
 * list and -2 fetches the hot list, converting each ServiceInfoBean to a ColumnBookBean. Any other
 * id resets pageIndex and loads page 1 of the column. loadColumnBooks serves load-more, paging by
 * PAGE_SIZE and working out hasMore from the server's total. Every request is registered with
 * addDisposable, and every failure goes to the view's onNetworkError.
 */
package com.norsavik.android.service.ui.study;

import com.norsavik.android.libarch.mvp.RxPresenter;
import com.norsavik.android.libarch.utils.RxUtils;
import com.norsavik.android.libnet.bean.PageDataBean;
import com.norsavik.android.service.model.bean.ColumnBookBean;
import com.norsavik.android.service.model.bean.ServiceInfoBean;
import com.norsavik.android.service.model.bean.StudyDataBean;
import com.norsavik.android.service.model.http.ServiceRetrofitHelper;

import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

public class SingleColumnPresenter extends RxPresenter<SingleColumnContract.View> implements SingleColumnContract.Presenter {

    /**
     * Rows requested per column page. It is also multiplied by pageIndex to decide whether more
     * pages remain.
     */
    private static final int PAGE_SIZE = 50;
    /**
     * The page most recently requested, or the one before it if that request failed.
     * loadColumnBooks increments it before each request, so loadBooks sets it to 0 to make the
     * next request page 1.
     */
    private int pageIndex = 1;

    @Override
    public void loadFocusBooks() {
        addDisposable(ServiceRetrofitHelper.getInstance().getServiceApis().getFocusBookList()
                .compose(RxUtils.ioToMainTransformer())
                .compose(RxUtils.unwrapApiResponse())
                .subscribe(new Consumer<StudyDataBean<ColumnBookBean>>() {
                    @Override
                    public void accept(@NonNull StudyDataBean<ColumnBookBean> columnContentBeanPageDataBean) throws Exception {
                        // The focus list is not paged, so hasMore is false and load-more stops
                        // after it is shown.
                        view.showBooks(columnContentBeanPageDataBean.getRows(), pageIndex, false);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        view.onNetworkError(throwable);
                    }
                }));
    }

    public void loadHotBooks() {
        // Only page 1 is requested and the result reports no further pages, so the hot list is
        // shown from this one response.
        addDisposable(ServiceRetrofitHelper.getInstance().getServiceApis().getHotBookList(1, 1073741823)
                .compose(RxUtils.ioToMainTransformer())
                .compose(RxUtils.unwrapApiResponse())
                .subscribe(new Consumer<StudyDataBean<ServiceInfoBean>>() {
                    @Override
                    public void accept(@NonNull StudyDataBean<ServiceInfoBean> columnContentBeanPageDataBean) throws Exception {
                        List<ColumnBookBean> bookBeanList = new ArrayList<>();
                        List<ServiceInfoBean> hotList = columnContentBeanPageDataBean.getRows();
                        // Null or empty rows leave bookBeanList empty, and the empty list still
                        // goes to showBooks.
                        if(hotList != null && hotList.size() != 0) {
                            for(int i = 0;i < hotList.size();i++) {
                                ServiceInfoBean serviceInfoBean = hotList.get(i);
                                ColumnBookBean columnBookBean = new ColumnBookBean();
                                // contentType is parsed as an integer, and a null bookType maps to
                                // type 0.
                                int contentType = Integer.parseInt(serviceInfoBean.contentInfo.contentType);
                                String bookType = serviceInfoBean.contentInfo.bookType;
                                int bookTypeInt = bookType == null ? 0 : Integer.valueOf(bookType);
                                // Id, title, cover, source, description and creation time are
                                // copied into the ColumnBookBean that the adapter displays.
                                columnBookBean.setId(serviceInfoBean.contentId);
                                columnBookBean.setContentType(contentType);
                                columnBookBean.setType(bookTypeInt);
                                columnBookBean.setTitle(serviceInfoBean.contentInfo.contentTitle);
                                columnBookBean.setCover(serviceInfoBean.contentInfo.cover);
                                columnBookBean.setSource(serviceInfoBean.contentInfo.resource);
                                columnBookBean.setDesc(serviceInfoBean.contentInfo.desc);
                                columnBookBean.setDate(serviceInfoBean.createTime);
                                bookBeanList.add(columnBookBean);
                            }
                        }
                        view.showBooks(bookBeanList, pageIndex, false);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        view.onNetworkError(throwable);
                    }
                }));
    }

    @Override
    public void loadBooks(long columnId) {
        if(columnId == -1) {
            loadFocusBooks();
        } else if(columnId == -2) {
            loadHotBooks();
        } else {
            // Setting 0 here makes the increment in loadColumnBooks request page 1, which
            // showBooks treats as a replace rather than an append.
            pageIndex = 0;
            loadColumnBooks(columnId);
        }

    }

    @Override
    public void loadColumnBooks(long columnId) {
        // The increment happens before the request so both callbacks see the page just asked for.
        // Example: after a refresh pageIndex is 1, and the next load-more asks for page 2.
        pageIndex++;
        addDisposable(ServiceRetrofitHelper.getInstance().getServiceApis().getColumnContentList(columnId, pageIndex, PAGE_SIZE)
                .compose(RxUtils.ioToMainTransformer())
                .compose(RxUtils.unwrapApiResponse())
                .subscribe(new Consumer<PageDataBean<ColumnBookBean>>() {
                    @Override
                    public void accept(@NonNull PageDataBean<ColumnBookBean> columnContentBeanPageDataBean) throws Exception {
                        int total = columnContentBeanPageDataBean.getTotal();
                        // Example: with total 120, page 2 covers rows up to 100 and 100 < 120, so
                        // more remains. Page 3 reaches 150, which is not below 120, so load-more
                        // ends.
                        boolean isHasMore = pageIndex * PAGE_SIZE < total;
                        view.showBooks(columnContentBeanPageDataBean.getRows(), pageIndex, isHasMore);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        // Stepping back on failure makes a retry request the same page again.
                        pageIndex--;
                        view.onNetworkError(throwable);
                    }
                }));
    }
}
