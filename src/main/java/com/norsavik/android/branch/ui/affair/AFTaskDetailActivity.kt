/*
 * Shows one task's detail and lets the user download and open its attachments. onCreate sets up
 * the attachment list, reads departmentId and taskId from the intent and asks the presenter to
 * load the task. The presenter calls back showTaskDetail, which fills the text views, the progress
 * view and the attachment list, and stores the bean that the submit button needs. Tapping an
 * attachment either opens the local copy or starts a FileDownloader task whose listener updates
 * that row's views. The local file name is built the same way in every step, so a finished
 * download is found on the next tap.
 */
package com.norsavik.android.branch.ui.affair

import android.annotation.SuppressLint
import android.app.Activity
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.norsavik.android.branch.R
import com.norsavik.android.branch.model.bean.AFSourceConfig
import com.norsavik.android.branch.model.bean.AFStatusConfig
import com.norsavik.android.branch.model.bean.AFTaskDetailBean
import com.norsavik.android.branch.ui.adapter.AFDownloadAdapter
import com.norsavik.android.libarch.mvp.BaseActivity
import com.norsavik.android.libarch.utils.FileUtils
import com.liulishuo.filedownloader.BaseDownloadTask
import com.liulishuo.filedownloader.FileDownloadListener
import com.liulishuo.filedownloader.FileDownloader

import kotlinx.android.synthetic.main.activity_affair_task_detail.*

import java.io.File

@Route(name = "党建日志详情页", path = "/branch/afTaskDetail")
class AFTaskDetailActivity : BaseActivity<AFTaskDetailContract.Presenter>(), AFTaskDetailContract.View {

    /**
     * The adapter is built on first access through the adapter getter, which first happens in
     * initViews during onCreate, not when the activity object is constructed.
     */
    private val adapterLazy = lazy { AFDownloadAdapter(context) }
    /**
     * Null until the presenter delivers the detail; the submit click checks it before navigating.
     */
    private var taskDetailBean: AFTaskDetailBean? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_affair_task_detail)
        initToolBar(R.string.af_detail)
        initViews()
        val departmentId: String = intent.getStringExtra("departmentId")
        // The id is read as a Long with a default of 0, then narrowed to Int to match
        // loadTaskDetail.
        val taskId = intent.getLongExtra("taskId", 0)
        // An empty department id skips loading, so the page keeps its empty views.
        if (departmentId.isNotEmpty()) {
            presenter.loadTaskDetail(departmentId, taskId.toInt())
        }
    }

    override fun onNetworkError(e: Throwable?) {
        super.onNetworkError(e)
        // The base class handles the error first, then the throwable's message is shown as a
        // toast.
        showToast(e?.message)
    }

    override fun setPresenter() {
        presenter = AFTaskDetailPresenter()
    }

    @SuppressLint("SetTextI18n")
    override fun showTaskDetail(detailBean: AFTaskDetailBean) {
        taskDetailBean = detailBean
        af_detail_title_tv.text = detailBean.name
        af_detail_organization_tv.text = "发起组织：" + detailBean.departmentName
        af_detail_name_tv.text = "发布任务人：" + detailBean.publishUserName
        af_detail_period_tv.text = "任务周期：" + detailBean.cycleTypeDesc
        af_detail_times_tv.text = "任务次数：" + detailBean.numTimes + "次"
        // An empty requirement or remark is shown as placeholder text instead of a blank line.
        af_detail_require_tv.text =if(detailBean.requirement!!.isEmpty())"无" else detailBean.requirement
        af_detail_note_tv.text  = "备注：" + if(detailBean.remarks!!.isEmpty())"无" else detailBean.remarks

        // Progress data is parsed only when finishJson is non-empty; otherwise the progress view
        // keeps its initial state.
        if(!TextUtils.isEmpty(detailBean.finishJson)){
            val afStatusConfig = AFStatusConfig.getAFStatusConfig(detailBean.finishJson)
            af_detail_progress_view.setData(afStatusConfig)
        }


        // 状态为2或3，或者次数已完成
        if(detailBean.status == 2
            ||detailBean.status == 3
            ||detailBean.numTimes == detailBean.finishTimes
        ){
            // Only the label changes here; the click listener still opens the upload page.
            af_detail_submit_tv.text = getString(R.string.af_detail_read)
        }

        if (!TextUtils.isEmpty(detailBean.attach) && detailBean.attach!="") {
            setAttachments(detailBean.attach!!)
        }
    }

    /**
     * 设置任务详情包含的文件，可以下载和打开
     * attach字段根据AFSourceConfig解析
     */
    private fun setAttachments(attachString: String) {
        // AFSourceConfig parses the attach string into one config per file, and each config
        // becomes one row.
        val afSourceConfigList = AFSourceConfig.getAFSourceConfigList(attachString)
        adapter.setConfigs(afSourceConfigList)
    }

    private fun initViews() {
        af_detail_data_rv.layoutManager = LinearLayoutManager(context)
        af_detail_data_rv.adapter = adapter
        adapter.registerDownloadListener { config: AFSourceConfig, holder: AFDownloadAdapter.AFDownloadViewHolder ->
            handleDownloadClick(config, holder)
        }

        // Does nothing until showTaskDetail has set taskDetailBean. The counts are passed on to
        // the upload page.
        af_detail_submit_tv.setOnClickListener {
            if (taskDetailBean == null) return@setOnClickListener
            // The department id comes from this page's own intent, and the task id and counts come
            // from the loaded bean.
            ARouter.getInstance().build("/branch/afTaskUpload")
                    .withString("departmentId", intent.getStringExtra("departmentId"))
                    .withLong("taskId", taskDetailBean!!.id)
                    .withInt("numTimes", taskDetailBean!!.numTimes)
                    .withInt("finishTimes", taskDetailBean!!.finishTimes)
                    .navigation()
        }
    }

    /**
     * A tap opens the file if a copy with the derived name already exists in the download
     * directory; otherwise it starts a download into that same path.
     */
    private fun handleDownloadClick(afSourceConfig: AFSourceConfig, holder: AFDownloadAdapter.AFDownloadViewHolder) {
        // For example, if src hashes to -42 and name is "docs\plan.pdf", the file name becomes
        // "42plan.pdf". The hash keeps files with the same name but different sources apart.
        val fileName = "${Math.abs(afSourceConfig.src.hashCode())}${lastPathComponent(afSourceConfig.name)}"
        if (isFileDownloaded(context as Activity, fileName)) {
            val localFilePath = FileUtils.getDownloadDirPath(context) + File.separator + fileName
            ARouter.getInstance().build("/app/tbs")
                    .withLong("file_id", Long.MAX_VALUE)
                    .withString("file_path", localFilePath)
                    .navigation()
        } else {
            // An empty source address is only checked when no local copy exists, so an already
            // downloaded file still opens.
            if (TextUtils.isEmpty(afSourceConfig.src)) {
                Toast.makeText(context, R.string.af_download_error, Toast.LENGTH_SHORT).show()
                return
            }
            downloadFile(afSourceConfig.src, fileName, createProgressListener(holder))
        }
    }

    /**
     * Each listener is bound to the holder of the row that was tapped, and every callback toggles
     * that row's progress, info and open views.
     */
    private fun createProgressListener(holder: AFDownloadAdapter.AFDownloadViewHolder) = object : FileDownloadListener() {
        override fun completed(task: BaseDownloadTask) {
            holder.progressView.visibility = View.GONE
            holder.infoView.visibility = View.INVISIBLE
            holder.openView.visibility = View.VISIBLE
        }

        override fun error(task: BaseDownloadTask, e: Throwable) {
            Toast.makeText(this@AFTaskDetailActivity.context, "下载失败", Toast.LENGTH_SHORT).show()
            holder.progressView.visibility = View.GONE
            holder.infoView.visibility = View.VISIBLE
            holder.openView.visibility = View.GONE
        }

        // Resets the text to 0% before any progress callback, so a row starts clean when it is
        // downloaded again.
        override fun pending(task: BaseDownloadTask, soFarBytes: Int, totalBytes: Int) {
            holder.progressView.text = "0%"
            holder.progressView.visibility = View.VISIBLE
            holder.infoView.visibility = View.INVISIBLE
            holder.openView.visibility = View.GONE
        }

        @SuppressLint("SetTextI18n")
        override fun progress(task: BaseDownloadTask, soFarBytes: Int, totalBytes: Int) {
            // Multiplying by 100.0f works in Float, so large byte counts do not overflow Int. For
            // example, 512 of 2048 bytes gives 25.0, shown as "25%".
            holder.progressView.text = (soFarBytes * 100.0f / totalBytes).toInt().toString() + "%"
        }

        // Paused and warn leave the row as it is.
        override fun paused(task: BaseDownloadTask, soFarBytes: Int, totalBytes: Int) {
        }

        override fun warn(task: BaseDownloadTask) {
        }
    }

    /**
     * 下载文件到下载目录。参数为网络地址、文件名以及下载监听
     */
    private fun downloadFile(fileUrl: String?, fileName: String, listener: FileDownloadListener) {
        val task = FileDownloader.getImpl().create(fileUrl)
        // One automatic retry is made before the error callback runs.
        task.setAutoRetryTimes(1)
        // This path must match the one built in isFileDownloaded and handleDownloadClick, or a
        // completed download would not be found.
        task.setPath(FileUtils.getDownloadDirPath(context) + File.separator + fileName)
        task.setListener(listener)
        task.start()
    }

    /**
     * A file counts as downloaded only because it exists. Any exception while checking is treated
     * as not downloaded.
     */
    private fun isFileDownloaded(activity: Activity, fileName: String): Boolean {
        val localFilePath = FileUtils.getDownloadDirPath(activity) + File.separator + fileName
        try {
            val file = File(localFilePath)
            return file.exists()
        } catch (e: Exception) {

        }
        return false
    }

    private fun lastPathComponent(name: String?): String {
        // Backslashes are turned into slashes so that Windows-style names also give only the last
        // part. For example, "a\b\c.doc" gives "c.doc", and a null name gives "null".
        return File(name.toString().replace('\\', '/')).name
    }

    private val adapter get() = adapterLazy.value
}
