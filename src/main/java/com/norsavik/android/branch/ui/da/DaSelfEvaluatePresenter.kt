/*
 * Presenter that turns each screen request into one Retrofit call from BranchRetrofitHelper's
 * branchApis, composed with RxUtils.unwrapApiResponse and ioToMainTransformer. Every subscription
 * is passed to addDisposable so RxPresenter holds it, and each error goes to view.onNetworkError.
 * Successful results go to the matching View callback: the loaded bean, the uploaded image URL, or
 * a submit confirmation.
 */
package com.norsavik.android.branch.ui.da

import com.norsavik.android.branch.model.http.BranchRetrofitHelper
import com.norsavik.android.libarch.mvp.RxPresenter
import com.norsavik.android.libarch.utils.RxUtils
import java.io.File
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody

class DaSelfEvaluatePresenter : RxPresenter<DaSelfEvaluateContract.View>(), DaSelfEvaluateContract.Presenter {
    override fun loadSelfComment(id: Long) {
        val disposable = BranchRetrofitHelper.getInstance().branchApis.getSelfComment(id)
            .compose(RxUtils.unwrapApiResponse())
            .compose(RxUtils.ioToMainTransformer())
            .subscribe({
                view.onModifySelfEvaluate(it)
            }, {
                view.onNetworkError(it)
            })
        addDisposable(disposable)
    }

    override fun uploadImage2(imageFile: File) {
        // The file is sent as a multipart part named "image" carrying the file's own name; the
        // success value is the URL string the activity stores.
        val requestBody = imageFile.asRequestBody(("multipart/form-data").toMediaTypeOrNull())
        val body = MultipartBody.Part.createFormData("image", imageFile.name, requestBody)
        addDisposable(
            BranchRetrofitHelper.getInstance().branchApis.uploadImage(body)
                .compose(RxUtils.unwrapApiResponse())
                .compose(RxUtils.ioToMainTransformer())
                .subscribe({ urlString ->
                    view.onImageUploaded(urlString)
                }, {
                    view.onNetworkError(it)
                })
        )
    }

    override fun saveSelfComment2(
        id: Long,
        selfLevel: Int,
        selfComment: String,
        comment: String,
        pictures: String
    ) {
        // pictures is the comma-joined URL string built by the activity; the success value itself
        // is not used here.
        addDisposable(
            BranchRetrofitHelper.getInstance().branchApis.saveSelfComment(
                id, selfLevel, selfComment, comment, pictures
            )
                .compose(RxUtils.unwrapApiResponse())
                .compose(RxUtils.ioToMainTransformer())
                .subscribe({
                    view.onSubmitSuccess()
                }, {
                    view.onNetworkError(it)
                })
        )
    }
}
