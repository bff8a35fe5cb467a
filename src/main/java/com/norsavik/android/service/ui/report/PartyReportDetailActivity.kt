/*
 * Shows the detail screen of one duty report: it loads the report named by the "listId" extra
 * through the presenter, shows it as labelled text, a grid of proof pictures and a row of up to
 * three action buttons. Control runs from onCreate to initViews to refreshDetail, then to
 * presenter.getPartyReportDetail, whose answer arrives in showReportDetail and is drawn by
 * bindDetail. Pictures chosen from the camera or gallery are added to imagePaths. When the adapter
 * reports an upload URL, that URL is sent to the presenter and the returned beans are added to
 * reportDetail.imgs, so a later delete can find their server ids. Finish, no-need and modify
 * actions call the presenter or open other screens, and each success reloads the detail.
 */
package com.norsavik.android.service.ui.report

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.norsavik.android.libarch.ui.TakePhotoActivity
import com.norsavik.android.libarch.ui.adapter.ClerkMailBoxPictureAdapter
import com.norsavik.android.libarch.ui.widgets.ChoosePictureDialog
import com.norsavik.android.libarch.ui.widgets.EnsurePopWindow
import com.norsavik.android.service.R
import com.norsavik.android.service.model.bean.PartyReportDetailBean
import com.norsavik.android.service.model.bean.PartyReportUploadVerifyBean

import java.io.File
import java.io.FileInputStream
import java.text.SimpleDateFormat
import java.util.Calendar

@Route(path = "/service/reportDetail", name = "履職詳情")
class PartyReportDetailActivity : TakePhotoActivity<PartyReportDetailContract.Presenter>(),
        PartyReportDetailContract.View, SwipeRefreshLayout.OnRefreshListener, ChoosePictureDialog.OnChoosePictureMenuListener {

    private lateinit var recyclerView: RecyclerView
    private lateinit var swipeRefreshLayout: SwipeRefreshLayout
    /**
     * Replaced by each showReportDetail call; showUploadVerifyResult appends to its imgs so that
     * deletes of freshly uploaded pictures can find a server id.
     */
    private var reportDetail = PartyReportDetailBean()
    /**
     * Paths shown in the grid: server paths from bindDetail plus absolute local file paths from
     * the pickers. Its size enforces the limit of 10 in onUploadClick and onGallerySelected.
     */
    private var imagePaths = arrayListOf<String>()
    /**
     * Maps a local picture path to the URL the adapter reported for it. Delete uses it to turn a
     * local path back into the URL that matches a server bean's path.
     */
    private var uploadUrlMap = hashMapOf<String, String>()

    /**
     * Lazy, so the dialog is built only on the first upload click; the activity is both its
     * context and its menu listener.
     */
    private val verifySelectDialog by lazy {
        ChoosePictureDialog(this, this)
    }

    private val pictureAdapter by lazy {
        ClerkMailBoxPictureAdapter(this, false, 1)
    }

    /**
     * Formatted once, as yyyy-MM-dd, when the activity is constructed. A screen left open past
     * midnight still sends the day it was opened; only onNoNeedFinishClick reads it.
     */
    private val currentCalendarTime: String = run {
        val calendar = Calendar.getInstance()
        val time = calendar.time
        val pattern = SimpleDateFormat("yyyy-MM-dd")

        pattern.format(time)
    }

    private fun initViews() {
        // The toolbar title comes from the "name" extra.
        initToolBar(intent.getStringExtra("name"))
        swipeRefreshLayout = findViewById(R.id.swipe_layout)
        swipeRefreshLayout.setOnRefreshListener(this)
        swipeRefreshLayout.setColorSchemeResources(R.color.colorAccent)

        //设置adapter
        recyclerView = findViewById(R.id.report_detail_finish_verify_rv)
        // Three pictures per row.
        val layoutManager = GridLayoutManager(this, 3)
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = pictureAdapter

        // The same cap of 10 is checked again in onUploadClick and onGallerySelected.
        pictureAdapter.setMaxCount(10)
        //删除图片
        pictureAdapter.setOnDeleteListener { position ->
            val popup = EnsurePopWindow(this@PartyReportDetailActivity, 0)
            popup.setTitleText(getString(R.string.party_report_detail_delete_picture))
            popup.show()

            // The picture is removed from both the list and the map. If it was a local path with a
            // recorded URL, tempPath becomes that URL. Example: deleting "/storage/x.jpg" whose
            // map entry is "u1" makes tempPath "u1", which is then compared with bean.path.
            popup.setOnEnsureListener {
                var tempPath = imagePaths.removeAt(position)
                val path = uploadUrlMap.remove(tempPath)
                if (!tempPath.startsWith("http", true) && path != null) {
                    tempPath = path
                }
                // The grid updates before any server call, and the delete request is not awaited;
                // showDeleteVerifyResult only shows a toast.
                pictureAdapter.setImages(imagePaths)


                // A picture that was never uploaded matches no bean and is removed only locally.
                // Each bean with a matching path triggers its own delete request.
                reportDetail.imgs?.let {
                    if (it.isNotEmpty()) {

                        for (bean in reportDetail.imgs) {
                            if (bean.path == tempPath) {
                                presenter.partyReportDeleteVerify(reportDetail.id.toString(), bean.id.toString())
                            }
                        }
                    }
                }
            }
        }

        // Tapping a picture opens the zoom route with its path and saving turned off.
        pictureAdapter.setOnEnlargeListener {
            ARouter.getInstance().build("/nim/piczoom")
                    .withString("data", it)
                    .withBoolean("needSave", false)
                    .navigation()
        }

        //有图片上传操作
        pictureAdapter.setOnUploadListener { path, url ->
            if (imagePaths.contains(path)) {
                uploadUrlMap[path] = url
                presenter.partyReportUploadVerify(reportDetail.id.toString(), url)
            }
        }

        refreshDetail()
    }


    /**
     * 显示选择日期窗口
     */
    private fun showCalendarWindowIfNeeded() {

        // When the current cycle is already finished (status 1), the user must first confirm a
        // back-fill. The calendar then opens 100 ms later on the main thread.
        if (1 == reportDetail.finishStatus) {
            val popup = EnsurePopWindow(this, 0)
            popup.setTitleText("您已完成当前频次的履职事项, 是否补录之前遗漏的事项?")
            popup.show()
            popup.setOnEnsureListener {
                recyclerView.postDelayed(object : Runnable {

                    override fun run() {
                        val choiceWindow = PartyReportDetailCalendarWindow(this@PartyReportDetailActivity)
                        choiceWindow.setEnsureListener { date ->
                            presenter.partyReportFinish(
                                    reportDetail.id.toString(),
                                    date!!
                            )
                        }

                        // The chosen date goes with the report id to partyReportFinish, and the
                        // answer arrives in showFinishResult, which reloads.
                        choiceWindow.show2()
                    }
                }, 100)
            }
        } else {
            // For any other status the calendar opens at once, with the same finish call.
            val choiceWindow = PartyReportDetailCalendarWindow(this@PartyReportDetailActivity)
            choiceWindow.setEnsureListener { date ->
                presenter.partyReportFinish(
                        reportDetail.id.toString(),
                        date!!
                )
            }

            choiceWindow.show2()
        }
    }

    /**
     * 刷新详情数据
     */
    private fun refreshDetail() {
        // The spinner shows at once and the request is posted 100 ms later. The spinner is cleared
        // in showReportDetail or onNetworkError.
        swipeRefreshLayout.isRefreshing = true
        swipeRefreshLayout.postDelayed(object : Runnable {
            override fun run() {
                requestDetail()
            }
        }, 100)
    }

    /**
     * 从网络拉取最新的数据
     */
    private fun requestDetail() {
        // The "listId" extra is required; the non-null assertion throws if it is absent.
        presenter.getPartyReportDetail(intent.getStringExtra("listId")!!)
    }

    /**
     * 绑定详情信息
     */
    private fun bindDetail(reportDetailData: PartyReportDetailBean) {
        findViewById<TextView>(R.id.report_detail_title_title).text = "履职事项:  "
        findViewById<TextView>(R.id.report_detail_title_text).text = reportDetailData.dutyName

        findViewById<TextView>(R.id.report_detail_start_date_title).text = "事项起止日期:  "
        findViewById<TextView>(R.id.report_detail_start_date_text).text = reportDetailData.startEndTime

        findViewById<TextView>(R.id.report_detail_frequency_title).text = "履职频次:  "
        findViewById<TextView>(R.id.report_detail_frequency_text).text = reportDetailData.cycleTypeName

        findViewById<TextView>(R.id.report_detail_need_times_title).text = "履职所需完成次数:  "
        findViewById<TextView>(R.id.report_detail_need_times_text).text = reportDetailData.cycleNumberTypeName

        findViewById<TextView>(R.id.report_detail_content_title).text = "事项内容:  "
        findViewById<TextView>(R.id.report_detail_content_text).text = reportDetailData.dutyContent

        findViewById<TextView>(R.id.report_detail_current_finish_status_title).text = "当前频次完成状态:  "

        // isNeed comes from the intent (see showReportDetail). Status 0 is black when needed and
        // red otherwise, status 1 is green in both cases, and any other value shows "无需完成" in
        // black when needed and green otherwise.
        if (reportDetailData.isNeed) {   //需要完成
            //0未完成 1完成
            when (reportDetailData.finishStatus) {
                0 -> {
                    findViewById<TextView>(R.id.report_detail_current_finish_status_text).text = "待完成(${reportDetailData.finishNumber}/${reportDetailData.totalNumber})"
                    findViewById<TextView>(R.id.report_detail_current_finish_status_text).setTextColor(resources.getColor(R.color.color_black_333333))
                }
                1 -> {
                    findViewById<TextView>(R.id.report_detail_current_finish_status_text).text = "已完成(${reportDetailData.finishNumber}/${reportDetailData.totalNumber})"
                    findViewById<TextView>(R.id.report_detail_current_finish_status_text).setTextColor(resources.getColor(R.color.color_party_report_detail_green))
                }
                else -> {
                    findViewById<TextView>(R.id.report_detail_current_finish_status_text).text = "无需完成"
                    findViewById<TextView>(R.id.report_detail_current_finish_status_text).setTextColor(resources.getColor(R.color.color_black_333333))
                }
            }
        } else {    //无需完成

            when (reportDetailData.finishStatus) {
                0 -> {
                    findViewById<TextView>(R.id.report_detail_current_finish_status_text).text = "待完成(${reportDetailData.finishNumber}/${reportDetailData.totalNumber})"
                    findViewById<TextView>(R.id.report_detail_current_finish_status_text).setTextColor(resources.getColor(R.color.color_party_report_detail_red))
                }
                1 -> {
                    findViewById<TextView>(R.id.report_detail_current_finish_status_text).text = "已完成(${reportDetailData.finishNumber}/${reportDetailData.totalNumber})"
                    findViewById<TextView>(R.id.report_detail_current_finish_status_text).setTextColor(resources.getColor(R.color.color_party_report_detail_green))
                }
                else -> {
                    findViewById<TextView>(R.id.report_detail_current_finish_status_text).text = "无需完成"
                    findViewById<TextView>(R.id.report_detail_current_finish_status_text).setTextColor(resources.getColor(R.color.color_party_report_detail_green))
                }
            }
        }

        // Finish times are joined one per line, and the substring cuts the last newline. Example:
        // ["a","b"] becomes "a\nb\n", then "a\nb". The list is known to be non-empty here, so the
        // length is at least 1.
        if (reportDetailData.finishTimes == null || reportDetailData.finishTimes.isEmpty()) {
            findViewById<View>(R.id.report_detail_finish_date_layout).visibility = View.GONE
        } else {
            findViewById<View>(R.id.report_detail_finish_date_layout).visibility = View.VISIBLE
            findViewById<TextView>(R.id.report_detail_finish_date_title).text = "完成日期:  "
            var date = ""
            for (string in reportDetailData.finishTimes) {
                date += "$string\n"
            }
            date = date.substring(0, date.length - 1)

            findViewById<TextView>(R.id.report_detail_finish_date_text).text = date
        }
        // The remark section is hidden when the remark is null or empty.
        if (reportDetailData.finishRemark == null || 0 == reportDetailData.finishRemark?.length) {
            findViewById<View>(R.id.report_detail_finish_content_layout).visibility = View.GONE
        } else {
            findViewById<View>(R.id.report_detail_finish_content_layout).visibility = View.VISIBLE
            findViewById<TextView>(R.id.report_detail_finish_content_title).text = "完成情况:  "
            findViewById<TextView>(R.id.report_detail_finish_content_text).text = reportDetailData.finishRemark
        }

        //证明材料
        if (reportDetailData.imgs == null || reportDetailData.imgs.isEmpty()) {
            findViewById<View>(R.id.report_detail_finish_verify_layout).visibility = View.GONE
        } else {
            findViewById<View>(R.id.report_detail_finish_verify_layout).visibility = View.VISIBLE
            findViewById<TextView>(R.id.report_detail_finish_verify_title).text = "证明材料:  "

            imagePaths.clear()
            for (bean in reportDetailData.imgs) {
                bean.path?.let {
                    imagePaths.add(it)
                }
            }

            pictureAdapter.setImages(imagePaths)
        }

        // Status 2 hides the whole button row. Otherwise all three buttons are hidden first and
        // then switched on again by the rules below.
        if (2 == reportDetailData.finishStatus) {
            findViewById<View>(R.id.report_detail_button_layout).visibility = View.GONE
        } else {
            findViewById<View>(R.id.report_detail_button_left).visibility = View.GONE
            findViewById<View>(R.id.report_detail_button_middle).visibility = View.GONE
            findViewById<View>(R.id.report_detail_button_right).visibility = View.GONE
            findViewById<View>(R.id.report_detail_button_layout).visibility = View.VISIBLE


//            需要完成
            if (reportDetailData.isNeed) {
                findViewById<View>(R.id.report_detail_button_middle).visibility = View.VISIBLE
                findViewById<View>(R.id.report_detail_button_right).visibility = View.VISIBLE

                findViewById<TextView>(R.id.report_detail_button_middle).text = "提交完成"
                findViewById<TextView>(R.id.report_detail_button_middle).setTextColor(resources.getColor(R.color.white))
                findViewById<TextView>(R.id.report_detail_button_middle).setBackgroundResource(R.drawable.party_report_detail_button_background)

                findViewById<TextView>(R.id.report_detail_button_right).text = "无需完成"
                findViewById<TextView>(R.id.report_detail_button_right).setTextColor(resources.getColor(R.color.color_party_report_detail_red))
                findViewById<TextView>(R.id.report_detail_button_right).setBackgroundResource(R.drawable.party_report_detail_button_background_empty)

                findViewById<View>(R.id.report_detail_button_middle).setOnClickListener {
                    onNeedFinishClick(it)
                }
                findViewById<View>(R.id.report_detail_button_right).setOnClickListener {
                    onNoNeedFinishClick(reportDetailData, it)
                }
            }

            // This block runs after the isNeed block and overwrites the middle button's text and
            // listener. In the else branch it also replaces the right button's listener. Example:
            // isNeed true, leader false, status 1 gives upload, finish and modify buttons, and the
            // "无需完成" action is gone.
            if (reportDetailData.leader || reportDetailData.finishStatus == 0) {
                findViewById<View>(R.id.report_detail_button_middle).visibility = View.VISIBLE
                findViewById<TextView>(R.id.report_detail_button_middle).text = "提交完成"
                findViewById<TextView>(R.id.report_detail_button_middle).setTextColor(resources.getColor(R.color.white))
                findViewById<TextView>(R.id.report_detail_button_middle).setBackgroundResource(R.drawable.party_report_detail_button_background)

                findViewById<View>(R.id.report_detail_button_middle).setOnClickListener {
                    onFinishClick(it)
                }
            } else {
                findViewById<View>(R.id.report_detail_button_left).visibility = View.VISIBLE
                findViewById<View>(R.id.report_detail_button_middle).visibility = View.VISIBLE
                findViewById<View>(R.id.report_detail_button_right).visibility = View.VISIBLE

                findViewById<TextView>(R.id.report_detail_button_left).text = "材料上传"
                findViewById<TextView>(R.id.report_detail_button_left).setTextColor(resources.getColor(R.color.white))
                findViewById<TextView>(R.id.report_detail_button_left).setBackgroundResource(R.drawable.party_report_detail_button_background)


                findViewById<TextView>(R.id.report_detail_button_middle).text = "提交完成"
                findViewById<TextView>(R.id.report_detail_button_middle).setTextColor(resources.getColor(R.color.white))
                findViewById<TextView>(R.id.report_detail_button_middle).setBackgroundResource(R.drawable.party_report_detail_button_background)

                // The right button says enter or modify depending on whether a remark already
                // exists.
                if (reportDetailData.finishRemark == null || reportDetailData.finishRemark?.length == 0) {
                    findViewById<TextView>(R.id.report_detail_button_right).text = "录入完成情况"
                } else {
                    findViewById<TextView>(R.id.report_detail_button_right).text = "修改完成情况"
                }
                findViewById<TextView>(R.id.report_detail_button_right).setTextColor(resources.getColor(R.color.white))
                findViewById<TextView>(R.id.report_detail_button_right).setBackgroundResource(R.drawable.party_report_detail_button_background)

                findViewById<View>(R.id.report_detail_button_left).setOnClickListener {
                    onUploadClick(it)
                }

                findViewById<View>(R.id.report_detail_button_middle).setOnClickListener {
                    onMiddleFinishClick(it)
                }

                findViewById<View>(R.id.report_detail_button_right).setOnClickListener {
                    onModifyClick(reportDetailData, it)
                }
            }
        }
    }

    /**
     * All three finish handlers lead to showCalendarWindowIfNeeded; the view argument is unused.
     */
    private fun onNeedFinishClick(view: View) {
        showCalendarWindowIfNeeded()
    }

    private fun onNoNeedFinishClick(reportDetailData: PartyReportDetailBean, view: View) {
        // Sends the day from currentCalendarTime, not a picked date; the answer goes to
        // showNoNeedFinishResult.
        presenter.partyReportNoNeedFinish(reportDetailData.id.toString(), currentCalendarTime)
    }

    private fun onFinishClick(view: View) {
        showCalendarWindowIfNeeded()
    }

    private fun onUploadClick(view: View) {
        // The count includes both server pictures and local ones.
        if (10 <= imagePaths.size) {
            showToast("最多只能上传10个证明材料")
        } else {
            verifySelectDialog.show()
        }
    }

    private fun onMiddleFinishClick(view: View) {
        showCalendarWindowIfNeeded()
    }

    private fun onModifyClick(reportDetailData: PartyReportDetailBean, view: View) {


        // Request code 0 is the code that onActivityResult checks before reloading.
        ARouter.getInstance().build("/service/reportModify")
                .withString("id", reportDetailData.id.toString())
                .withString("data", reportDetailData.finishRemark)
                .navigation(this, 0)
    }

    /**
     * The returned beans are appended so the delete handler can match their paths; the screen is
     * not rebound. A null or empty imgs is first replaced with a new list.
     */
    override fun showUploadVerifyResult(reportUploadVerifyData: ArrayList<PartyReportUploadVerifyBean>) {
        showToast("上传成功")

        if (reportDetail.imgs == null || reportDetail.imgs.isEmpty()) {
            reportDetail.imgs = ArrayList<PartyReportUploadVerifyBean>()
        }
        reportDetail.imgs.addAll(reportUploadVerifyData)
    }

    override fun showToast2(msg: String?) {
        showToast(msg)
    }

    override fun showWarning(msg: String?) {
        showToast(msg)
    }

    /**
     * A single image is added without the size check that onImagesSelected applies.
     */
    override fun onImageSelected(uri: Uri?) {
        if (null != uri) {
            val file = File(uri.path)
            imagePaths.add(file.absolutePath)
            findViewById<View>(R.id.report_detail_finish_verify_layout).visibility = View.VISIBLE
            findViewById<TextView>(R.id.report_detail_finish_verify_title).text = "证明材料:  "
            pictureAdapter.setImages(imagePaths)
        } else {
            showToast("图片获取失败")
        }
    }

    /**
     * Each file's available() byte count is compared with 8 * 1024 * 1024 = 8,388,608 bytes.
     * Larger files are skipped with a toast. The section is shown even if every file was rejected.
     */
    override fun onImagesSelected(uris: List<Uri>?) {
        if (null != uris && uris.isNotEmpty()) {
            for (uri in uris) {
                val file = File(uri.path!!)
                //判断选中图片的大小, 是否允许上传
                if (FileInputStream(file).use { it.available() } < 8 * 1024 * 1024) {
                    imagePaths.add(file.absolutePath)
                } else {
                    showToast("图片单张超过8M,请压缩后再上传")
                }
            }
            findViewById<View>(R.id.report_detail_finish_verify_layout).visibility = View.VISIBLE
            findViewById<TextView>(R.id.report_detail_finish_verify_title).text = "证明材料:  "
            pictureAdapter.setImages(imagePaths)
        } else {
            showToast("图片获取失败")
        }
    }


    override fun showReportDetail(reportDetailData: PartyReportDetailBean) {
        swipeRefreshLayout.isRefreshing = false
        reportDetail = reportDetailData
        // The server's isNeed is overwritten by the "isNeed" extra, which defaults to false.
        // bindDetail reads it from this same object.
        reportDetail.isNeed = intent.getBooleanExtra("isNeed", false)
        bindDetail(reportDetailData)
    }

    override fun onCameraSelected() {
        startCamera()
    }

    override fun showDeleteVerifyResult(message: String) {
        showToast("删除成功")
    }

    override fun showNoNeedFinishResult(message: String) {
        showToast("提交成功")
        refreshDetail()
    }

    override fun onGallerySelected() {
        // Asks only for the remaining slots, e.g. 7 pictures shown means 3.
        startGallery(10 - imagePaths.size)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Request code 0 matches the navigation in onModifyClick.
        super.onActivityResult(requestCode, resultCode, data)
        //这是特定到该activity的
        if (0 == requestCode && Activity.RESULT_OK == resultCode) {
            refreshDetail()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set before initViews looks up views.
        setContentView(R.layout.activity_party_report_detail)
        initViews()
    }

    override fun onNetworkError(throwable: Throwable?) {
        // Clears the spinner so a failed load can be retried by swiping.
        showToast(throwable?.message)
        swipeRefreshLayout.isRefreshing = false
    }

    override fun onRefresh() {
        refreshDetail()
    }

    override fun setPresenter() {
        // Supplies the concrete presenter that every presenter call in this screen uses.
        presenter = PartyReportDetailPresenter()
    }

    override fun showFinishResult(message: String) {
        showToast("提交成功")
        // Reloads so the new status and buttons are shown.
        refreshDetail()
    }
}
