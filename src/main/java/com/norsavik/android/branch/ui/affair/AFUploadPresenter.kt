/*
 * Forwards the affair upload screen's requests to the branch API and sends each result back to the
 * view. Every network call takes the same path. The call from branchApis is unwrapped with
 * RxUtils.unwrapApiResponse and moved to the main thread with ioToMainTransformer. Its success
 * then goes to a view method, and any error goes to view.onNetworkError. Each subscription is
 * handed to addDisposable. loadOffices differs: it listens on RxBus rather than the network.
 */
package com.norsavik.android.branch.ui.affair

import com.norsavik.android.branch.model.bean.AFOfficeBean
import com.norsavik.android.branch.model.bean.AFUploadDetailBean
import com.norsavik.android.branch.model.http.BranchRetrofitHelper
import com.norsavik.android.libarch.mvp.RxPresenter
import com.norsavik.android.libarch.utils.RxBus
import com.norsavik.android.libarch.utils.RxUtils
import com.norsavik.android.libnet.event.AFSelectEvent
import java.io.File
import okhttp3.MultipartBody
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody.Companion.asRequestBody

class AFUploadPresenter : RxPresenter<AFUploadContract.View>(), AFUploadContract.Presenter {
    override fun submitUpload(attach: String?, remarks: String, id: Int) {
        addDisposable(BranchRetrofitHelper.getInstance().branchApis
                .getTaskSubmit(attach, remarks, id)
                .compose(RxUtils.unwrapApiResponse())
                .compose(RxUtils.ioToMainTransformer<String>())
                .subscribe({ it -> view.showMessage(it) },
                        { it -> view.onNetworkError(it)}))
    }

    override fun getTaskCycle(dutyId: Int) {
        addDisposable(BranchRetrofitHelper.getInstance().branchApis
                .getTaskCycle(dutyId)
                .compose(RxUtils.unwrapApiResponse())
                .compose(RxUtils.ioToMainTransformer<AFUploadDetailBean>())
                .subscribe({ it -> view.showUploadDetail(it)}, {it -> view.onNetworkError(it)}))
    }

    override fun getTaskCycleList(departmentId: String, taskId: Int) {
        addDisposable(BranchRetrofitHelper.getInstance()
            .branchApis
            .getTaskCycleList(departmentId, taskId)
            .compose(RxUtils.unwrapApiResponse())
            .compose(RxUtils.ioToMainTransformer())
            .subscribe({ bean ->
                if (bean.rows.isNotEmpty()) {
                    view.showUploadDetailList(bean.rows)
                } else {
                    view.showUploadDetailList(arrayListOf())
                }
            }, { e -> view.onNetworkError(e) }))
    }

    override fun selectOffice(bean: AFOfficeBean) {
        // bean.path and bean.format must be non-null. Otherwise the !! throws NullPointerException
        // before any request is built.
        val file = File(bean.path!!)
        val requestFile = file.asRequestBody("multipart/form-data".toMediaType())
        // The form field name comes from bean.format, and the file name comes from the file
        // itself.
        val body = MultipartBody.Part.createFormData(bean.format!!, file.name, requestFile)
        addDisposable(BranchRetrofitHelper.getInstance().branchApis.uploadImageAndFile(body)
                .compose(RxUtils.ioToMainTransformer())
                .compose(RxUtils.unwrapApiResponse())
                .subscribe({ it ->
                    bean.urlString = it
                    // The string the server returns is stored on the bean as urlString before the
                    // same bean goes to the view.
                    view.showOfficeInfo(bean)
                }, { it -> view.onNetworkError(it) }))
    }

    override fun loadOffices() {
        addDisposable(RxBus.getInstance().toFlowable().subscribe {
            // Only AFSelectEvent reaches the view. Every other event type posted on the bus is
            // ignored.
            if (it is AFSelectEvent) {
                view.onFileSelected(it)
            }
        })
    }
}
