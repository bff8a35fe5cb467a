/*
 * ViewModel base that exposes an error LiveData for fragments to observe and gathers Rx
 * subscriptions in a CompositeDisposable made on first add. All gathered subscriptions are
 * disposed when the ViewModel is cleared.
 */
package com.norsavik.android.libarch.mvvm

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

/**
 * Base ViewModel，mainly does exceptions handling
 */
open class BaseViewModel : ViewModel() {
    val errorLiveData = MutableLiveData<Throwable?>()
    var disposables: CompositeDisposable? = null
    override fun onCleared() {
        super.onCleared()
        clearDisposables()
    }

    // The container is created on first use
    protected fun addDisposable(disposable: Disposable) {
        if (disposables == null) {
            disposables = CompositeDisposable()
        }
        disposables!!.add(disposable)
    }

    protected fun clearDisposables() {
        // clear disposes the current subscriptions but leaves the container usable for later adds.
        if (null != disposables) disposables!!.clear()
    }
}
