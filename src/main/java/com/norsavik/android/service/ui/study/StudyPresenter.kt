/*
 * Loads the study screen's four sections (banners, focus books, hot books and reading-room
 * columns) one after another and pushes each successful result to the view as it arrives. Each
 * request turns its failure into an empty value and records the error, so a failed request does
 * not stop the chain. pendingRequests counts down once per success, and the final subscriber uses
 * what remains to choose between the empty state and a network error.
 */
package com.norsavik.android.service.ui.study

import com.norsavik.android.libarch.mvp.RxPresenter
import com.norsavik.android.libarch.utils.RxUtils
import com.norsavik.android.service.model.bean.BannerBean
import com.norsavik.android.service.model.bean.ColumnBean
import com.norsavik.android.service.model.bean.ColumnBookBean
import com.norsavik.android.service.model.bean.ServiceInfoBean
import com.norsavik.android.service.model.bean.StudyDataBean
import com.norsavik.android.service.model.http.ServiceRetrofitHelper
import io.reactivex.Observable
import io.reactivex.ObservableSource

class StudyPresenter : RxPresenter<StudyContract.View>(), StudyContract.Presenter {
    /**
     * The most recent request failure, handed to onNetworkError when too few requests succeed.
     */
    private var lastError: Throwable? = null
    override fun loadStudyData() {
        // Reset on every load so that the count reflects only this run's successes.
        pendingRequests = 4
        // Each flatMap subscribes to the next request only after the previous one emits, so the
        // four calls run in sequence rather than in parallel.
        addDisposable(Observable
                .just(1)
                .flatMap { createBannerObservable() } // 轮播图
                .flatMap { createFocusBookObservable() } // 阅读书籍
                .flatMap { createHotBookObservable() }
                .flatMap { createColumnObservable() }
                .subscribe {
                    // at least two of the four requests succeeded
                    if (pendingRequests <= 2) {
                        view.showEmptyState()
                    } else {
                        // For example, three failures leave the count at 3, so the last recorded
                        // error is reported; one failure leaves it at 1, and showEmptyState runs
                        // instead.
                        view.onNetworkError(lastError)
                    }
                })
    }

    /**
     * Counts down from 4 once per successful section; failures leave it unchanged.
     */
    private var pendingRequests = 4

    private fun createColumnObservable(): ObservableSource<List<ColumnBean>> {
        // The view update and the decrement sit in doOnNext ahead of onErrorReturn, so they run
        // only for a real response and never for the empty fallback.
        return ServiceRetrofitHelper.getInstance().serviceApis.columnList
                .compose(RxUtils.ioToMainTransformer())
                .compose<List<ColumnBean>>(RxUtils.unwrapApiResponse<List<ColumnBean>>())
            .doOnNext { columnBeans: List<ColumnBean> ->
                view.showReadingRoomColumns(columnBeans)
                pendingRequests--
            }
            .onErrorReturn { throwable: Throwable ->
                lastError = throwable
                ArrayList()
            }
    }

    private fun createHotBookObservable() :ObservableSource<StudyDataBean<ServiceInfoBean>> {
        // Follows the same pattern as the other section requests; the section name and its rows
        // come from the unwrapped StudyDataBean.
        return ServiceRetrofitHelper.getInstance().serviceApis.getHotBookList(1,3)
                .compose(RxUtils.ioToMainTransformer())
                .compose<StudyDataBean<ServiceInfoBean>>(RxUtils.unwrapApiResponse<StudyDataBean<ServiceInfoBean>>())
                .doOnNext { bean: StudyDataBean<ServiceInfoBean> ->
                    val name = bean.columnName
                    val books = bean.rows
                    view.showHotBookList(name, books)
                    pendingRequests--
                }
                .onErrorReturn { throwable: Throwable ->
                    lastError = throwable
                    StudyDataBean()
                }
    }

    private fun createFocusBookObservable(): ObservableSource<StudyDataBean<ColumnBookBean>> {
        return ServiceRetrofitHelper.getInstance().serviceApis.focusBookList
                .compose(RxUtils.ioToMainTransformer())
                .compose<StudyDataBean<ColumnBookBean>>(RxUtils.unwrapApiResponse<StudyDataBean<ColumnBookBean>>())
                .doOnNext { studyDataBean: StudyDataBean<ColumnBookBean> ->
                    val name = studyDataBean.columnName
                    val focusBookBeen = studyDataBean.rows
                    view.showFocusBookList(name, focusBookBeen)
                    --pendingRequests
                }.onErrorReturn { throwable: Throwable ->
                    lastError = throwable
                    StudyDataBean()
                }
    }

    private fun createBannerObservable(): ObservableSource<List<BannerBean>> {
        return ServiceRetrofitHelper.getInstance().serviceApis.studyBanners
                .compose(RxUtils.ioToMainTransformer())
                .compose<List<BannerBean>>(RxUtils.unwrapApiResponse<List<BannerBean>>())
                .doOnNext { bannerBeans: List<BannerBean> ->
                    view.showBanners(bannerBeans)
                    --pendingRequests
                }.onErrorReturn { throwable: Throwable ->
                    lastError = throwable
                    ArrayList()
                }
    }
}
