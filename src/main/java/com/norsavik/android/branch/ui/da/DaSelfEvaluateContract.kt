/*
 * Contract between the self-evaluation screen and its presenter: the activity calls the Presenter
 * methods to load, upload and save, and the presenter reports results back through the View
 * callbacks.
 */
package com.norsavik.android.branch.ui.da

import com.norsavik.android.branch.model.bean.DaModifySelfEvaluateBean
import com.norsavik.android.libarch.mvp.BasePresenter
import com.norsavik.android.libarch.mvp.BaseView
import java.io.File

interface DaSelfEvaluateContract {
    interface View : BaseView {
        fun onModifySelfEvaluate(bean: DaModifySelfEvaluateBean)
        fun onSubmitSuccess()
        fun onImageUploaded(urlString:String)
    }

    interface Presenter : BasePresenter<View> {
        fun loadSelfComment(id: Long)
        fun uploadImage2(imageFile: File)
        fun saveSelfComment2(
            id: Long, selfLevel: Int, selfComment: String, comment: String, pictures: String
        )
    }
}
