/*
 * Fetches two sets of per-user activity statistics and exposes them as LiveData. Both load methods
 * follow one pipeline: they request on the IO scheduler, unwrap the API response with RxUtils,
 * then switch to the main thread so the LiveData can be set directly. A failure in either goes to
 * BaseViewModel's shared errorLiveData.
 */
package com.norsavik.android.auth.ui.record

import androidx.lifecycle.MutableLiveData

import com.norsavik.android.auth.model.bean.InteractRecordBean
import com.norsavik.android.auth.model.bean.StudyRecordBean
import com.norsavik.android.auth.model.http.AuthRetrofitHelper
import com.norsavik.android.libarch.mvvm.BaseViewModel
import com.norsavik.android.libarch.utils.RxUtils

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class UserRecordViewModel : BaseViewModel() {

    val studyRecords = MutableLiveData<List<StudyRecordBean>>()
    val interactRecord = MutableLiveData<InteractRecordBean>()

    /**
     * Each call starts a separate request and registers its subscription with addDisposable. If
     * calls overlap, interactRecord holds whichever result arrives last.
     */
    fun loadInteractRecords() {
        this.addDisposable(
            AuthRetrofitHelper.getInstance().authApis.userCommentDataAnalyze
                .subscribeOn(Schedulers.io())
                .compose(RxUtils.unwrapApiResponse())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    interactRecord.value = it
                }, {
                    errorLiveData.value = it
                })
        )
    }

    fun loadStudyRecords() {
        this.addDisposable(
            AuthRetrofitHelper.getInstance().authApis.userSeenDataAnalyze
                .subscribeOn(Schedulers.io())
                .compose(RxUtils.unwrapApiResponse())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    studyRecords.value = it
                }, {
                    errorLiveData.value = it
                })
        )
    }
}
