/*
 * Holds paged search results for one result tab. searchType chooses one of four endpoints, and
 * each is called with currentPage, pageSize and the current keyword. Every loader appends parsed
 * rows to the shared results list, advances currentPage, recomputes hasMore from the reported
 * total and then reassigns results so observers are notified. Errors are posted to errorLiveData.
 * refresh cancels the last load, resets the page to 1 and empties the list before loading again.
 */
package com.norsavik.android.service.ui.search

import androidx.lifecycle.MutableLiveData

import com.norsavik.android.libarch.mvvm.BaseViewModel
import com.norsavik.android.libarch.utils.RxUtils
import com.norsavik.android.service.model.bean.SearchBean
import com.norsavik.android.service.model.http.ServiceRetrofitHelper

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

/**
 *FileName: SearchDataViewModel
 *Description 搜索界面-提供各fragment展示数据
 **/
class SearchDataViewModel : BaseViewModel() {
    /**
     * Each loader reads this when it builds the request, so a null value is sent to the API as is.
     */
    val keyword = MutableLiveData<String>()
    /**
     * One list is reused across pages; loaders mutate it in place and then reassign it.
     */
    val results = MutableLiveData<MutableList<SearchBean>>()//搜索结果
    /**
     * True while the server reports more rows than the pages loaded so far.
     */
    var hasMore: Boolean = false
    /**
     * One-based page number of the next request, advanced only after a successful response.
     */
    var currentPage: Int = 1
    val pageSize: Int = 20
    /**
     * Values outside 0 to 3 make loadCurrentType do nothing.
     */
    var searchType = 0
    /**
     * Only the latest load is kept here, so refresh can cancel just that one.
     */
    private var pendingLoad: Disposable? = null

    private fun loadBooks() {
        val disposable =
                ServiceRetrofitHelper.getInstance().serviceApis.searchBooks(currentPage, pageSize, keyword.value)
                        .subscribeOn(Schedulers.io())
                        .compose(RxUtils.unwrapApiResponse())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                {
                                    // When no list exists yet a new one is created; otherwise rows
                                    // are appended to the existing pages.
                                    var list = results.value
                                    if (list == null) {
                                        list = ArrayList()
                                    }
                                    it.rows.forEach { book -> list.add(SearchBean.parseBook(book)) }
                                    // Worked example with a total of 45: after page 1, currentPage
                                    // is 2 and 45 > 20 gives true. After page 3, currentPage is 4
                                    // and 45 > 60 gives false.
                                    currentPage++
                                    hasMore = it.total > (currentPage - 1) * pageSize
                                    // Reassigning the same list notifies observers even though its
                                    // contents were changed in place.
                                    results.value = list
                                }, {
                            // A failure leaves currentPage and hasMore unchanged, so the same page
                            // can be requested again.
                            errorLiveData.value = it
                        }
                        )
        // Each load is added to the shared disposables and is also remembered as pendingLoad.
        addDisposable(disposable)
        pendingLoad = disposable
    }

    private fun loadFiles() {
        val disposable =
                ServiceRetrofitHelper.getInstance().serviceApis.searchFiles(currentPage, pageSize, keyword.value)
                        .subscribeOn(Schedulers.io())
                        .compose(RxUtils.unwrapApiResponse())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({
                            var list = results.value
                            if (list == null) {
                                list = ArrayList()
                            }
                            // Uses the same paging steps as loadBooks, with rows parsed as files.
                            it.rows.forEach { cloudFile ->
                                list.add(SearchBean.parseFile(cloudFile))
                            }
                            currentPage++
                            hasMore = it.total > (currentPage - 1) * pageSize
                            results.value = list
                        }, {
                            errorLiveData.value = it
                        })
        addDisposable(disposable)
        pendingLoad = disposable
    }

    private fun loadNews() {
        val disposable =
                ServiceRetrofitHelper.getInstance().serviceApis.searchNews(currentPage, pageSize, keyword.value)
                        .subscribeOn(Schedulers.io())
                        .compose(RxUtils.unwrapApiResponse())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({
                            var list = results.value
                            if (list == null) {
                                list = ArrayList()
                            }
                            // Uses the same paging steps as loadBooks, with rows parsed as news.
                            it.rows.forEach { news ->
                                list.add(SearchBean.parseNews(news))
                            }
                            currentPage++
                            hasMore = it.total > (currentPage - 1) * pageSize
                            results.value = list
                        }, {
                            errorLiveData.value = it
                        })
        addDisposable(disposable)
        pendingLoad = disposable
    }

    private fun loadVideos() {
        val disposable =
                ServiceRetrofitHelper.getInstance().serviceApis.searchVideos(currentPage, pageSize, keyword.value)
                        .subscribeOn(Schedulers.io())
                        .compose(RxUtils.unwrapApiResponse())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({
                            var list = results.value
                            if (list == null) {
                                list = ArrayList()
                            }
                            // Uses the same paging steps as loadBooks, with rows parsed as videos.
                            it.rows.forEach { video ->
                                list.add(SearchBean.parseVideo(video))
                            }
                            currentPage++
                            hasMore = it.total > (currentPage - 1) * pageSize
                            results.value = list
                        }, {
                            errorLiveData.value = it
                        })
        addDisposable(disposable)
        pendingLoad = disposable
    }

    fun refresh() {
        // Disposing first stops an older response from appending to the list after it has been
        // cleared.
        pendingLoad?.dispose()
        currentPage = 1
        // Clearing in place keeps results pointing at the same, now empty, list, but observers are
        // not notified until the next load assigns it. When results is null, a throwaway list is
        // cleared instead.
        val list = results.value ?: ArrayList()
        list.clear()
        loadCurrentType()
    }

    /**
     * Calling this again fetches the next page, because each successful load has already advanced
     * currentPage.
     */
    fun loadCurrentType() {
        // 0:书籍 1:资讯 2:文件 3:视频
        when (searchType) {
            0 -> loadBooks()
            1 -> loadNews()
            2 -> loadFiles()
            3 -> loadVideos()
        }
    }
}
