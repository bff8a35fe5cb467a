/*
 * Activity-wide holder for the search keyword, starting as an empty string rather than null.
 */
package com.norsavik.android.service.ui.search

import androidx.lifecycle.MutableLiveData
import com.norsavik.android.libarch.mvvm.BaseViewModel

class SearchViewModel : BaseViewModel() {
    val keyword = MutableLiveData<String>()

    init {
        keyword.value = ""
    }

}
