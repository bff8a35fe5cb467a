/*
 * Builds one tab per task cycle from the presenter's details and shows the finished and total
 * counts taken from the intent. When a page asks for files, the activity remembers that page in
 * requester, opens the gallery or the office picker with the page's remaining count, and hands the
 * result back to that same page. Several contract callbacks do nothing here or only show a toast.
 */
package com.norsavik.android.branch.ui.affair

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.widget.TextView

import androidx.viewpager.widget.ViewPager

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.google.android.material.tabs.TabLayout
import com.norsavik.android.branch.R
import com.norsavik.android.branch.model.bean.AFOfficeBean
import com.norsavik.android.branch.model.bean.AFUploadDetailBean
import com.norsavik.android.branch.ui.adapter.AFAffairUploadFragmentAdapter
import com.norsavik.android.libarch.ui.TakePhotoActivity
import com.norsavik.android.libnet.event.AFSelectEvent

/**
 * A task's cycles, one upload page each. A page's "add" asks, through the event bus, for pictures from the gallery
 * or for office files (/branch/afOffice); what is picked goes back to that page, which uploads it.
 */
@Route(path = "/branch/afTaskUpload", name = "绩效任务提交")
class AFUploadActivity : TakePhotoActivity<AFUploadContract.Presenter>(), AFUploadContract.View {

    private val pagerAdapter by lazy { AFAffairUploadFragmentAdapter(supportFragmentManager) }
    private var requester: AFUploadFragment? = null

    override fun setPresenter() {
        presenter = AFUploadPresenter()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_af_upload)
        initToolBar(R.string.af_upload)
        val pager = findViewById<ViewPager>(R.id.af_upload_viewpager)
        pager.adapter = pagerAdapter
        findViewById<TabLayout>(R.id.af_upload_tab).setupWithViewPager(pager)
        findViewById<TextView>(R.id.af_upload_times_tv).text =
            getString(R.string.af_upload_times, intent.getIntExtra("finishTimes", 0), intent.getIntExtra("numTimes", 0))
        presenter.loadOffices()
        // A missing departmentId becomes an empty string. taskId is read as a Long and narrowed to
        // Int.
        presenter.getTaskCycleList(intent.getStringExtra("departmentId") ?: "", intent.getLongExtra("taskId", 0).toInt())
    }

    override fun showUploadDetailList(beans: List<AFUploadDetailBean>) {
        pagerAdapter.setDetails(beans)
    }

    /**
     * A page asks for pictures (count 0) or office files (count 1).
     */
    override fun onFileSelected(event: AFSelectEvent) {
        // Events whose object is not an AFUploadFragment are ignored.
        val fragment = event.`object` as? AFUploadFragment ?: return
        // Only the latest page to ask is kept, so every later result goes to whichever page asked
        // last.
        requester = fragment
        if (event.count == 0) {
            // The remaining count goes to the gallery, or to the office picker as max_count, where
            // it caps the ticked files. For example, a page with 3 free slots allows at most 3
            // ticks.
            startGallery(fragment.getRemainingCount())
        } else {
            ARouter.getInstance().build("/branch/afOffice")
                .withInt("max_count", fragment.getRemainingCount())
                .navigation(this, REQUEST_OFFICE)
        }
    }

    override fun onImagesSelected(imageUris: List<Uri>?) {
        if (imageUris != null) {
            // Null picks are dropped, and nothing is uploaded if no page has asked yet.
            requester?.uploadFiles(imageUris)
        }
    }

    override fun onImageSelected(imageUri: Uri?) {
        if (imageUri != null) {
            requester?.uploadFiles(listOf(imageUri))
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only confirmed office picks are forwarded. They keep the same request code, so the page
        // can recognise them.
        if (requestCode == REQUEST_OFFICE && resultCode == Activity.RESULT_OK) {
            requester?.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun showUploadDetail(bean: AFUploadDetailBean) {
    }

    override fun showMessage(msg: String) {
        showToast(msg)
    }

    override fun showOfficeInfo(bean: AFOfficeBean) {
    }

    override fun showToast2(msg: String?) {
        showToast(msg)
    }

    override fun showWarning(msg: String?) {
        showToast(msg)
    }

    companion object {
        private const val REQUEST_OFFICE = 3222
    }
}
