/*
 * Screen for filling in and submitting a self-evaluation: a level picked in an EvaluateView, an
 * introduction, a longer description and up to six pictures. Pictures are chosen via
 * ChoosePictureDialog and uploaded one by one through the presenter, and each returned URL is
 * appended to the shared images list that backs the grid adapter. Submit checks the inputs and
 * shows DaEvaluateTipPop, and only its confirm button calls submit(), which joins the URLs with
 * commas for saveSelfComment2. When the bundle says a self-evaluation already exists, it is loaded
 * first to prefill the form. After a successful save the screen routes to
 * /branch/daModifySelfEvaluate and closes.
 */
package com.norsavik.android.branch.ui.da

import android.annotation.SuppressLint
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.bumptech.glide.Glide
import com.norsavik.android.branch.R
import com.norsavik.android.branch.model.bean.DaModifySelfEvaluateBean
import com.norsavik.android.branch.ui.widgets.DaEvaluateTipPop
import com.norsavik.android.branch.ui.widgets.EvaluateView
import com.norsavik.android.libarch.ui.TakePhotoActivity
import com.norsavik.android.libarch.ui.adapter.ClerkMailBoxPictureAdapter
import com.norsavik.android.libarch.ui.widgets.ChoosePictureDialog
import com.norsavik.android.libarch.utils.DateUtils
import java.io.File

@Route(name = "民主评议自我评价(可操作)", path = "/branch/daSelfEvaluate")
class DaSelfEvaluateActivity : TakePhotoActivity<DaSelfEvaluateContract.Presenter>(), DaSelfEvaluateContract.View,
    ChoosePictureDialog.OnChoosePictureMenuListener {

    private var evaluateView: EvaluateView? = null

    private var introduceEdit: EditText? = null

    private var describeEdit: EditText? = null

    private var imageRecycler: RecyclerView? = null

    private var submitView: TextView? = null

    private var pictureAdapter: ClerkMailBoxPictureAdapter? = null

    /**
     * Overlay shared by the upload spinner and the enlarged image; each caller sets which of
     * progressBar and detailImage is visible inside it.
     */
    private var assistLayout: View? = null

    var progressBar: ProgressBar? = null
    private var detailImage: ImageView? = null
    private var tipPop: DaEvaluateTipPop? = null

    /**
     * Uploaded picture URLs in display order: uploads and prefill append to it, delete removes by
     * index, and it is handed back to the adapter after every change.
     */
    private val images: ArrayList<String> = arrayListOf()
    /**
     * Read from the launch bundle in onCreate and reused when routing after a successful submit; 0
     * when the key is absent.
     */
    private var infoId: Long? = 0
    private var endTime: Long? = 0

    /**
     * True once the text wraps to more lines than the EditText shows, e.g. 7 lines with maxLines
     * 5.
     */
    private fun isTextOverflow(editText: EditText) =
        editText.lineCount > editText.maxLines

    @SuppressLint("ClickableViewAccessibility")
    private fun initView() {
        assistLayout = findViewById(R.id.self_evaluate_assist_layout)
        progressBar = findViewById(R.id.self_evaluate_progress)
        detailImage = findViewById(R.id.self_evaluate_detail_image)
        evaluateView = findViewById(R.id.self_evaluate_level)
        introduceEdit = findViewById(R.id.self_evaluate_introduce)
        describeEdit = findViewById(R.id.self_evaluate_describe)
        imageRecycler = findViewById(R.id.self_evaluate_image_recycle)
        submitView = findViewById(R.id.self_evaluate_submit_tv)
        pictureAdapter = ClerkMailBoxPictureAdapter(this, true, 0)
        // Six matches the gallery request in onGallerySelected, which asks only for the remaining
        // slots.
        pictureAdapter?.setMaxCount(6)
        imageRecycler?.layoutManager = GridLayoutManager(this, 3)
        imageRecycler?.adapter = pictureAdapter

        // Let an overflowing EditText scroll instead of its parent
        introduceEdit?.setOnTouchListener { v, event ->
            val editText = v as EditText
            if (isTextOverflow(editText)) {
                // While the text overflows, stop the parent from intercepting so the drag scrolls
                // the text.
                editText.parent.requestDisallowInterceptTouchEvent(true)
                if (event.action == MotionEvent.ACTION_UP) {
                    // Finger lifted: let the parent intercept again for later gestures.
                    editText.parent.requestDisallowInterceptTouchEvent(false)
                }
            }
            // Returning false leaves the event to the EditText's own handling, so typing and
            // cursor placement still work.
            false
        }
        // Same scroll handling as the introduction field.
        describeEdit?.setOnTouchListener { v, event ->
            val editText = v as EditText
            if (isTextOverflow(editText)) {
                editText.parent.requestDisallowInterceptTouchEvent(true)
                if (event.action == MotionEvent.ACTION_UP) {
                    editText.parent.requestDisallowInterceptTouchEvent(false)
                }
            }
            false
        }
        val pictureDialog = ChoosePictureDialog(this, this)
        pictureAdapter?.setOnAddListener {
            pictureDialog.show()
        }
        pictureAdapter?.setOnDeleteListener {
            // The callback gives the tapped position; the list is changed in place and pushed back
            // to the adapter.
            images.removeAt(it)
            pictureAdapter?.setImages(images)
        }
        pictureAdapter?.setOnEnlargeListener {
            // Reuse the overlay to show the full picture with the spinner hidden; a tap on the
            // image closes it again.
            assistLayout?.visibility = View.VISIBLE
            progressBar?.visibility = View.GONE
            detailImage?.visibility = View.VISIBLE

            Glide.with(this).load(it).into(detailImage!!)
        }
        detailImage?.setOnClickListener {
            if (it.visibility == View.VISIBLE) {
                assistLayout?.visibility = View.GONE
                it.visibility = View.GONE
            }
        }
    }

    fun doNothing() {
    }

    override fun showToast2(message: String?) {
        showToast(message)
    }

    override fun showWarning(message: String?) {
        showToast(message)
    }

    override fun onImageSelected(uri: Uri?) {
        if (uri != null) {
            // Upload starts and the overlay shows the spinner until onImageUploaded or
            // onNetworkError hides it.
            val imageFile = File(uri.path)
            presenter.uploadImage2(imageFile)
            assistLayout?.visibility = View.VISIBLE
            progressBar?.visibility = View.VISIBLE
            detailImage?.visibility = View.GONE
        } else {
            showToast("图片获取失败")
        }
    }

    override fun onImagesSelected(uris: List<Uri>?) {
        if (uris != null) {
            for (uri in uris) {
                val imageFile = File(uri.path)
                // Size gate: available() is taken as the byte count, and only files under 8 × 1024
                // × 1024 = 8,388,608 bytes are uploaded; a larger one gets a toast while the rest
                // of the list continues.
                if (File(uri.path).inputStream().use { it.available() } < 1024 * 1024 * 8) {
                    presenter.uploadImage2(imageFile)
                    assistLayout?.visibility = View.VISIBLE
                    progressBar?.visibility = View.VISIBLE
                    detailImage?.visibility = View.GONE
                } else {
                    assistLayout?.visibility = View.GONE
                    showToast("图片单张超过8M,请压缩后再上传")
                }
            }
        } else {
            showToast("图片获取失败")
        }
    }

    // Block all touches while the tip popup is showing
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        // While the confirmation popup is open every touch is swallowed by returning false; this
        // relies on tipPop having been created in onCreate.
        return if (tipPop!!.isShowing) {
            false
        } else {
            super.dispatchTouchEvent(ev)
        }
    }

    override fun onCameraSelected() {
        startCamera()
    }

    override fun onImageUploaded(urlString: String) {
        assistLayout?.visibility = View.GONE
        progressBar?.visibility = View.GONE
        // Each finished upload appends its URL, so pictures appear in the order uploads complete.
        images.add(urlString)
        pictureAdapter?.setImages(images)
    }

    override fun onGallerySelected() {
        // Request only the free slots, e.g. 4 pictures already added leaves 2.
        startGallery(6 - images.size)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_self_evaluate)
        initView()
        initToolBar(R.string.da_self_evaluate)
        // The launch bundle is required here; infoId and endTime fall back to 0 when their keys
        // are missing.
        val bundle = intent.getBundleExtra("bundle")!!
        infoId = bundle.getLong("infoId", 0)
        endTime = bundle.getLong("endTime", 0)
        val hasSelf = bundle.getBoolean("hasSelf")
        // hasSelf means a saved self-evaluation exists, so it is fetched and arrives in
        // onModifySelfEvaluate to prefill the form.
        if (hasSelf) {
            presenter.loadSelfComment(infoId!!)
        }
        // The tip text embeds endTime formatted as a year-month-day date.
        tipPop = DaEvaluateTipPop(
                this,
                getString(R.string.da_evaluate_tip, DateUtils.formatDateWithPattern(endTime!!, "yyyy年MM月dd日"))
        )
        submitView?.setOnClickListener {
            // Level 0 counts as not chosen; then the 500 and 5000 character limits are checked,
            // and only when all pass does the confirmation popup open.
            if (evaluateView?.level == 0) {
                showToast("请定档后再提交!")
                return@setOnClickListener
            }
            if (introduceEdit?.text.toString().length > 500) {
                showToast("个人介绍不能多于500字!")
                return@setOnClickListener
            }
            if (describeEdit?.text.toString().length > 5000) {
                showToast("自评不能多于5000字!")
                return@setOnClickListener
            }
            tipPop?.show()
        }
        // Submitting happens only from the popup's confirm button.
        tipPop?.setEnsureClickListener {
            submit()
        }
    }

    override fun onNetworkError(e: Throwable?) {
        super.onNetworkError(e)
        showToast(e?.message)
        // Hide the overlay so a failed upload or load does not leave the spinner showing.
        assistLayout?.visibility = View.GONE
    }

    override fun setPresenter() {
        presenter = DaSelfEvaluatePresenter()
    }

    override fun onModifySelfEvaluate(bean: DaModifySelfEvaluateBean) {
        // Prefill from the saved evaluation; level must be non-null here.
        evaluateView?.level = bean.level!!
        introduceEdit?.text = Editable.Factory.getInstance().newEditable(bean.selfComment)
        describeEdit?.text = Editable.Factory.getInstance().newEditable(bean.comment)
        if (!TextUtils.isEmpty(bean.pictures)) {
            // Saved pictures arrive as one comma-separated string, the same format submit()
            // builds, and are added after any already in the list.
            images.addAll(bean.pictures!!.split(","))
            pictureAdapter?.setImages(images)
        }
    }

    override fun onSubmitSuccess() {
        showToast("提交成功!")
        val bundle = Bundle()
        // Open the modify screen with hasSelf true so it loads what was just saved, then close
        // this one.
        bundle.putLong("infoId", infoId!!)
        bundle.putLong("endTime", endTime!!)
        bundle.putBoolean("hasSelf", true)
        ARouter.getInstance().build("/branch/daModifySelfEvaluate")
                .withBundle("bundle", bundle)
                .navigation()
        finish()
    }

    private fun submit() {
        // Join URLs with commas, e.g. [a, b] becomes "a,b," and then "a,b"; with no pictures an
        // empty string is sent.
        var pictures = ""
        if (images.isNotEmpty()) {
            images.forEach {
                pictures += "$it,"
            }
            pictures = pictures.removeSuffix(",")
        }
        presenter.saveSelfComment2(
                infoId!!,
                evaluateView?.level!!,
                introduceEdit?.text.toString(),
                describeEdit?.text.toString(),
                pictures
        )
    }
}
