/*
 * Runs the upload screen for one duty. The first time the fragment becomes visible it asks the
 * presenter for the task cycle, and showUploadDetail then fills the page. Depending on the status,
 * that page shows either an editable upload list or a read-only download list. Picked files go to
 * presenter.selectOffice from uploadFiles or onActivityResult, and showOfficeInfo adds each one to
 * the upload adapter. Submitting checks the remarks, the start time and the attachments, asks for
 * confirmation, and then calls presenter.submitUpload. Rows in the download list either open a
 * copy already in the download directory or fetch the file, showing progress on that row.
 */
package com.norsavik.android.branch.ui.affair

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.norsavik.android.branch.R
import com.norsavik.android.branch.model.bean.AFOfficeBean
import com.norsavik.android.branch.model.bean.AFSourceConfig
import com.norsavik.android.branch.model.bean.AFUploadDetailBean
import com.norsavik.android.branch.ui.adapter.AFDownloadAdapter
import com.norsavik.android.branch.ui.adapter.AFUploadAdapter
import com.norsavik.android.branch.ui.widgets.AffairUploadPop
import com.norsavik.android.libarch.mvp.ViewPagerFragment
import com.norsavik.android.libarch.ui.widgets.EnsurePopWindow
import com.norsavik.android.libarch.utils.FileUtils
import com.norsavik.android.libarch.utils.RxBus
import com.norsavik.android.libnet.event.AFSelectEvent
import com.google.android.material.textfield.TextInputLayout
import com.liulishuo.filedownloader.BaseDownloadTask
import com.liulishuo.filedownloader.FileDownloadListener
import com.liulishuo.filedownloader.FileDownloader
import java.io.File
import java.io.FileInputStream
import java.util.ArrayList

/**
 * dutyId names the duty this screen serves and is passed to getTaskCycle and submitUpload.
 */
class AFUploadFragment(// 任务id
    val dutyId: Int
) : ViewPagerFragment<AFUploadContract.Presenter>(),
    AFUploadContract.View {
    /**
     * Caps the upload adapter and drives getRemainingCount.
     */
    private val maxCount = 10
    private var uploadPop: AffairUploadPop? = null

    /**
     * The lazy adapters and popup dereference context and activity with !!, so they must first be
     * touched while the fragment is attached, as initView does from onCreateView.
     */
    private val uploadAdapter: AFUploadAdapter by lazy { AFUploadAdapter(context!!, maxCount) }
    private val downloadAdapter: AFDownloadAdapter by lazy { AFDownloadAdapter(context!!) }
    private val ensurePop: EnsurePopWindow by lazy { EnsurePopWindow(activity!!, 0) }

    /**
     * Starts as a default instance until showUploadDetail replaces it, so a submit before the
     * detail arrives checks startTime against the default value.
     */
    private var detailBean: AFUploadDetailBean = AFUploadDetailBean()


    /**
     * Runs once per inflated rootView, so each listener below is registered a single time.
     */
    private fun initView() {
        rootView.findViewById<RecyclerView>(R.id.affair_upload_rv).apply {
            layoutManager = LinearLayoutManager(this@AFUploadFragment.context)
        }

        uploadPop = AffairUploadPop(context!!)


        uploadAdapter.setOnAddListener {
            uploadPop?.show()
        }

        downloadAdapter.registerDownloadListener { config, holder ->
            openOrDownload(config, holder)
        }

        // The picture and file choices each post an AFSelectEvent on RxBus, with count 0 for
        // pictures and 1 for files, and the fragment as the object; the subscriber does the
        // picking, since onFileSelected here is empty.
        uploadPop?.setPictureListener {
            val event = AFSelectEvent()
            event.count = 0
            event.`object` = this
            RxBus.getInstance().post(event)
        }

        uploadPop?.setFileListener {
            val event = AFSelectEvent()
            event.count = 1
            event.`object` = this
            RxBus.getInstance().post(event)
        }

        rootView.findViewById<TextView>(R.id.affair_upload_submit_tv)
            .setOnClickListener { view: View -> onSubmitClick(view) }

        // The attachment JSON and remarks are read when the user confirms, not when the popup
        // opens, so they reflect the list at that moment.
        ensurePop.setOnEnsureListener {
            presenter.submitUpload(buildAttachJson(), rootView.findViewById<EditText>(R.id.affair_upload_add_content_et).text.toString(), dutyId)
        }
    }

    /**
     * Checks run in order and the first failure shows a toast and stops: more than 500 characters,
     * a start time still in the future, then no attachments. For example, 501 characters stops
     * here even with files attached.
     */
    private fun onSubmitClick(view: View) {
        if (rootView.findViewById<EditText>(R.id.affair_upload_add_content_et).text.toString().length > 500) {
            showToast("备注内容不能多于500字!")
            return
        }

        if (detailBean.startTime > System.currentTimeMillis()) {
            showToast("还未到上报时间,请稍后再来。")
            return
        }
        // TextUtils.isEmpty is true for the null that buildAttachJson returns on an empty list.
        if (TextUtils.isEmpty(buildAttachJson())) {
            showToast("请选择相关材料")
            return
        }
        ensurePop.title?.text = getString(R.string.af_submit_tip)
        ensurePop.show()
    }

    /**
     * Copies each upload item's title and urlString into the name and src of an AFSourceConfig,
     * then serializes the list with AFSourceConfig.toJson. Returns null when nothing is selected.
     */
    private fun buildAttachJson(): String? {
        val uploadItems = uploadAdapter.getUploadList()
        if (uploadItems.isEmpty()) {
            return null
        }

        val configs: MutableList<AFSourceConfig> = ArrayList()
        for (officeBean in uploadItems) {
            val sourceConfig = AFSourceConfig()
            sourceConfig.name = officeBean.title
            sourceConfig.src = officeBean.urlString
            configs.add(sourceConfig)
        }
        return AFSourceConfig.toJson(configs)
    }

    /**
     * Builds each file from uri.path and accepts it only when the measured size is below 8 × 1024
     * × 1024 = 8,388,608 bytes; a file of exactly that size gets the toast. Each accepted file is
     * described as an AFOfficeBean and handed to the presenter one at a time.
     */
    fun uploadFiles(uris: List<Uri>) {
        for (uri in uris) {
            val uploadFile = File(uri.path)
            val size = FileInputStream(uploadFile).use { it.available() }.toLong()
            if (size < 1024 * 1024 * 8) {
                val officeBean =
                    AFOfficeBean()
                officeBean.path = uri.path
                officeBean.size = size
                officeBean.title = uploadFile.name
                officeBean.format = "file"
                presenter.selectOffice(officeBean)
            } else {
                showToast("图片单张超过8M,请压缩后再上传")
            }
        }
    }

    @Suppress("UNCHECKED_CAST")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only request code 3222 is handled. If data is null or the "select_file" extra is not a
        // List, the method returns silently. The list's elements are not type-checked by the as?
        // cast.
        if (requestCode == 3222) {
            val selected = data?.getSerializableExtra("select_file") as? List<AFOfficeBean> ?: return
            for (officeBean in selected) {
                presenter.selectOffice(officeBean)
            }
        }
    }

    /**
     * Appends each bean the presenter returns after selectOffice.
     */
    override fun showOfficeInfo(bean: AFOfficeBean) {
        uploadAdapter.addItem(bean)
    }

    /**
     * For example, with 3 items selected this gives 10 - 3 = 7.
     */
    fun getRemainingCount(): Int {
        return maxCount - uploadAdapter.getUploadList().size
    }

    override fun onFileSelected(event: AFSelectEvent) {
    }

    override fun setPresenter() {
        presenter = AFUploadPresenter()
    }

    override fun onFragmentVisible(isVisible: Boolean, isFirst: Boolean) {
        // Loads the detail only on the first visible pass, so swiping back to this page does not
        // reload it.
        if (isFirst && isVisible) {
            presenter.getTaskCycle(dutyId)
        }
    }

    override fun onNetworkError(throwable: Throwable?) {
        super.onNetworkError(throwable)
        showToast(throwable?.message)
    }

    override fun showUploadDetailList(detail: List<AFUploadDetailBean>) {
    }

    override fun showUploadDetail(bean: AFUploadDetailBean) {
        // Stored first because onSubmitClick and the status 1 branch read startTime from
        // detailBean.
        detailBean = bean
        rootView.findViewById<TextView>(R.id.affair_upload_result_tv)
            .text = bean.statusDesc
        rootView.findViewById<TextView>(R.id.affair_upload_limit_time_tv)
            .text = bean.finishDuration
        rootView.findViewById<TextView>(R.id.affair_upload_time_tv)
            .text = bean.finishTime
        // The completion label and its value are hidden together when finishTime is empty.
        if (TextUtils.isEmpty(bean.finishTime)) {
            rootView.findViewById<TextView>(R.id.affair_upload_time)
                .visibility = View.GONE
            rootView.findViewById<TextView>(R.id.affair_upload_time_tv)
                .visibility = View.GONE
        } else {
            rootView.findViewById<TextView>(R.id.affair_upload_time)
                .visibility = View.VISIBLE
            rootView.findViewById<TextView>(R.id.affair_upload_time_tv)
                .visibility = View.VISIBLE
        }
        // Status 1 shows the editable upload list prefilled from attach. Statuses 3, 4 and 5 hide
        // the input and submit button and show the remarks with a download list; only 4 and 5 show
        // "无" for empty remarks. Any other status updates only the texts above.
        when (bean.status) {
            1 -> {
                rootView.findViewById<TextView>(R.id.affair_upload_tip_tv).visibility =
                    View.VISIBLE
                rootView.findViewById<TextView>(R.id.affair_upload_content_tv).visibility =
                    View.GONE
                rootView.findViewById<TextView>(R.id.affair_upload_submit_tv).visibility =
                    View.VISIBLE
                rootView.findViewById<RecyclerView>(R.id.affair_upload_rv).adapter =
                    uploadAdapter
                uploadAdapter.replaceItems(jsonToOfficeBeans(bean.attach))
                // Uploads and the remarks field are enabled only once startTime has passed; a
                // future startTime leaves both disabled.
                uploadAdapter.updateUploadState(detailBean.startTime <= System.currentTimeMillis())
                rootView.findViewById<EditText>(R.id.affair_upload_add_content_et)
                    .isEnabled = detailBean.startTime <= System.currentTimeMillis()
            }
            3, 4, 5 -> {
                if (bean.status == 3) {
                    rootView.findViewById<TextView>(R.id.affair_upload_tip_tv).visibility = View.GONE
                    rootView.findViewById<TextInputLayout>(R.id.affair_upload_add_content)
                        .visibility = View.GONE
                    rootView.findViewById<TextView>(R.id.affair_upload_content_tv).visibility =
                        View.VISIBLE
                    rootView.findViewById<TextView>(R.id.affair_upload_content_tv).text =
                        bean.remarks
                    rootView.findViewById<TextView>(R.id.affair_upload_submit_tv).visibility = View.GONE
                } else {
                    rootView.findViewById<TextView>(R.id.affair_upload_tip_tv).visibility = View.GONE
                    rootView.findViewById<TextInputLayout>(R.id.affair_upload_add_content)
                        .visibility = View.GONE
                    rootView.findViewById<TextView>(R.id.affair_upload_content_tv).visibility =
                        View.VISIBLE
                    rootView.findViewById<TextView>(R.id.affair_upload_content_tv).text =
                        if (TextUtils.isEmpty(bean.remarks)) "无" else bean.remarks
                    rootView.findViewById<TextView>(R.id.affair_upload_submit_tv).visibility = View.GONE
                }

                rootView.findViewById<RecyclerView>(R.id.affair_upload_rv).adapter =
                    downloadAdapter
                downloadAdapter.setConfigs(parseSourceConfigs(bean.attach))
            }
            else -> {}
        }
    }

    private fun parseSourceConfigs(jsonString: String?): List<AFSourceConfig> {
        // Null or empty JSON yields an empty list instead of being parsed.
        return if (!TextUtils.isEmpty(jsonString) && jsonString != "") AFSourceConfig.getAFSourceConfigList(jsonString) else listOf()
    }

    override fun showMessage(msg: String) {
        // After a message from the presenter the detail is fetched again, so the screen picks up
        // the new status.
        showToast(msg)
        presenter.getTaskCycle(dutyId)
    }

    /**
     * Reverses buildAttachJson: each config's name becomes the title and its src becomes the
     * urlString, so saved attachments reappear in the upload list.
     */
    private fun jsonToOfficeBeans(jsonString: String?): List<AFOfficeBean> {
        if (TextUtils.isEmpty(jsonString) || jsonString == "") {
            return listOf()
        }

        val list = AFSourceConfig.getAFSourceConfigList(jsonString)
        val result: MutableList<AFOfficeBean> = ArrayList()
        for (config in list) {
            val officeBean =
                AFOfficeBean()
            officeBean.title = config.name
            officeBean.urlString = config.src
            result.add(officeBean)
        }
        return result
    }

    /**
     * Allows one automatic retry and saves under the download directory with the given title, the
     * same path that fileExists and openOrDownload build.
     */
    private fun startDownload(url: String?, title: String, listener: FileDownloadListener) {
        val task = FileDownloader.getImpl().create(url)
        task.setAutoRetryTimes(1)
        task.setPath(FileUtils.getDownloadDirPath(context) + File.separator + title)
        task.setListener(listener)
        task.start()
    }

    private fun openOrDownload(config: AFSourceConfig, holder: AFDownloadAdapter.AFDownloadViewHolder) {
        // The local name is the absolute hash of src followed by the base name of config.name. For
        // example, hash -123 and name "a/b.pdf" give "123b.pdf". A null name appends the text
        // "null".
        val urlName = Math.abs(config.src.hashCode()).toString() + config.name?.let { File(it).name }
        // Assumes the host context is an Activity; the cast throws otherwise.
        if (fileExists(context as Activity, urlName)) {
            //跳转
            val filePath =
                FileUtils.getDownloadDirPath(context) + File.separator + urlName
            // Opens the stored file through the ARouter path "/app/tbs", passing its full path.
            ARouter.getInstance().build("/app/tbs").withLong("file_id", Long.MAX_VALUE)
                .withString("file_path", filePath).navigation()
        } else {
            // 下载
            if (TextUtils.isEmpty(config.src)) {
                Toast.makeText(context, R.string.af_download_error, Toast.LENGTH_SHORT).show()
                return
            }
            startDownload(config.src, urlName, createProgressListener(holder))
        }
    }

    /**
     * Binds one download's callbacks to the row holder that requested it. Pending shows 0% and
     * hides the info and open views. Completed swaps the progress text for the open view. An error
     * shows a toast and brings the info view back; paused and warn leave the row unchanged.
     */
    private fun createProgressListener(holder: AFDownloadAdapter.AFDownloadViewHolder): FileDownloadListener {
        return object : FileDownloadListener() {
            // task queued: show 0%
            override fun pending(task: BaseDownloadTask, soFarBytes: Int, totalBytes: Int) {
                holder.progressView.setText("0%")
                holder.progressView.visibility = View.VISIBLE
                holder.infoView.visibility = View.INVISIBLE
                holder.openView.setVisibility(View.GONE)
            }

            // progress update: show percentage
            @SuppressLint("SetTextI18n")
            override fun progress(task: BaseDownloadTask, soFarBytes: Int, totalBytes: Int) {
                // Computes a float percentage, then truncates it: 512 of 2048 bytes gives 25%, and
                // 2047 of 2048 gives 99%.
                val progress = (soFarBytes * 100.0f / totalBytes).toInt()
                holder.progressView.setText("$progress%")
            }

            // download finished
            override fun completed(task: BaseDownloadTask) {
                holder.progressView.setVisibility(View.GONE)
                holder.infoView.setVisibility(View.INVISIBLE)
                holder.openView.setVisibility(View.VISIBLE)
            }

            override fun paused(task: BaseDownloadTask, soFarBytes: Int, totalBytes: Int) {
            }

            override fun error(task: BaseDownloadTask, e: Throwable) {
                Toast.makeText(context, "下载失败", Toast.LENGTH_SHORT).show()
                holder.progressView.setVisibility(View.GONE)
                holder.infoView.setVisibility(View.VISIBLE)
                holder.openView.setVisibility(View.GONE)
            }

            override fun warn(task: BaseDownloadTask) {

            }
        }
    }

    private fun fileExists(activity: Activity, title: String): Boolean {
        // 文件名为 urlHash+name
        val path = FileUtils.getDownloadDirPath(activity) + File.separator + title
        val file = File(path)
        // Any exception from exists() is treated as the file being absent, which sends the row
        // down the download path.
        return try {
            file.exists()
        } catch (e: Exception) {
            false
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Reuses an already inflated rootView, so a recreated view does not run initView again and
        // keeps its listeners.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_affair_upload, container, false)
            initView()
        }
        return rootView
    }
}
