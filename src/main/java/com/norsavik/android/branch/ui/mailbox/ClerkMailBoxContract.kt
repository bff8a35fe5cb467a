/*
 * Defines the MVP pair for the mailbox screen. The presenter loads types and paged messages and
 * uploads pictures and messages, then reports back through View callbacks such as onImageUploaded
 * and onMailBoxSubmitted.
 */
package com.norsavik.android.branch.ui.mailbox

import com.norsavik.android.branch.model.bean.ClerkMailBoxDetailBean
import com.norsavik.android.branch.model.bean.ClerkMailBoxTypeBean
import com.norsavik.android.libarch.mvp.BasePresenter
import com.norsavik.android.libarch.mvp.BaseView
import java.io.File

interface ClerkMailBoxContract{
    interface View:BaseView{
        fun showMailBoxTypes(beans: List<ClerkMailBoxTypeBean>)
        fun showMailBoxList(beans: List<ClerkMailBoxDetailBean>?, currentPage: Int, hasMore: Boolean)
        fun onMailBoxSubmitted()
        fun enableSubmit()

        fun onImageUploaded(urlString: String)
    }

    interface Presenter:BasePresenter<View>{
        fun getMailBoxType()
        /**
         * The activity passes images as the uploaded URLs, each followed by a comma.
         */
        fun uploadMailBoxContent(title: String, type: Int, content: String, images: String)
        fun loadNextPage()
        fun loadFirstPage()
        fun loadData()
        fun uploadImage3(imageFile: File)
    }
}
