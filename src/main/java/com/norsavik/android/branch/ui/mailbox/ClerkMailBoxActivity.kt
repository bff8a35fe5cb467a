/*
 * Lets the user compose a mailbox message (title, type, content, pictures) above a paged list of
 * earlier messages, and hands every network action to a ClerkMailBoxContract presenter. The form
 * lives in a header view inflated into the refresh list, so its fields are looked up on that
 * header rather than on the activity layout. Pictures go from the chooser dialog or camera to a
 * presenter upload, then come back through onImageUploaded into the images list that feeds the
 * three-column grid. Submitting runs validation, a confirmation popup and then the upload, and the
 * presenter answers through onMailBoxSubmitted or enableSubmit.
 */
package com.norsavik.android.branch.ui.mailbox

import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.widget.EditText
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Route
import com.bumptech.glide.Glide
import com.norsavik.android.branch.R
import com.norsavik.android.branch.model.bean.ClerkMailBoxDetailBean
import com.norsavik.android.branch.model.bean.ClerkMailBoxTypeBean
import com.norsavik.android.branch.ui.adapter.ClerkMailBoxMyQuizAdapter
import com.norsavik.android.branch.ui.widgets.ClerkMailBoxTypePop
import com.norsavik.android.libarch.ui.TakePhotoActivity
import com.norsavik.android.libarch.ui.adapter.ClerkMailBoxPictureAdapter
import com.norsavik.android.libarch.ui.widgets.ChoosePictureDialog
import com.norsavik.android.libarch.ui.widgets.EnsurePopWindow
import com.norsavik.android.liblist.RefreshRecyclerView
import java.io.File
import java.io.FileInputStream

@Route(path = "/branch/clerkMailBoxList", name = "书记信箱")
class ClerkMailBoxActivity : TakePhotoActivity<ClerkMailBoxContract.Presenter>(), ClerkMailBoxContract.View, RefreshRecyclerView.RefreshListener, ChoosePictureDialog.OnChoosePictureMenuListener {
    /**
     * The overlay assistLayout has two uses: it covers the screen during an upload (with
     * progressBar visible) or while a picture is enlarged (with detailImageView visible), and each
     * caller switches which child shows.
     */
    private var headerView: android.view.View? = null
    private var assistLayout: android.view.View? = null
    private var detailImageView: ImageView? = null

    var titleEditText: EditText? = null
    var typeTextView: TextView? = null
    var contentEditText: EditText? = null
    var pictureRecyclerView: RecyclerView? = null
    var submitTextView: TextView? = null
    var typeView: android.view.View? = null
    var contentRefreshView: RefreshRecyclerView? = null
    var contentPlaceHolder: android.view.View? = null
    var progressBar: ProgressBar? = null
    private var pictureAdapter: ClerkMailBoxPictureAdapter? = null
    private val myQuizAdapter by lazy { ClerkMailBoxMyQuizAdapter(this) }
    private var selectedType: ClerkMailBoxTypeBean? = null
    /**
     * Uploaded picture URLs in upload order; after each add, delete or reset, this list is what
     * gets passed to pictureAdapter.setImages.
     */
    private val images = arrayListOf<String>()
    private val ensurePopWindow by lazy { EnsurePopWindow(this, 0) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_clerk_mail_box_list)
        initView()
    }

    fun initView() {
        initToolBar(R.string.clerk_mail_box)
        contentRefreshView = findViewById(R.id.mailbox_content_rrv)
        progressBar = findViewById(R.id.mail_box_progress)
        assistLayout = findViewById(R.id.mail_box_assist_layout)
        detailImageView = findViewById(R.id.mail_box_detail_image)

        // Inflated against the list so its layout params fit, but not attached here; setHeaderView
        // attaches it later.
        headerView = LayoutInflater.from(this).inflate(R.layout.header_clerk_mail_box, contentRefreshView, false)
        val headerView = this.headerView
        titleEditText = headerView?.findViewById(R.id.mailbox_title_et)
        typeTextView = headerView?.findViewById(R.id.mailbox_type_tv)
        contentEditText = headerView?.findViewById(R.id.mailbox_add_content_et)
        pictureRecyclerView = headerView?.findViewById(R.id.mailbox_picture_rv)
        submitTextView = headerView?.findViewById(R.id.mailbox_submit_tv)
        typeView = headerView?.findViewById(R.id.mailbox_type_layout)
        contentPlaceHolder = headerView?.findViewById(R.id.mail_box_content_placeholder_layout)

        detailImageView?.setOnClickListener { onDetailImageClick(it) }
        // The reply arrives in showMailBoxTypes, which also sets up the click on the type row.
        presenter.getMailBoxType()

        pictureAdapter = ClerkMailBoxPictureAdapter(this, true, 0)
        pictureRecyclerView?.layoutManager = GridLayoutManager(this, 3)
        pictureRecyclerView?.adapter = pictureAdapter
        val choosePictureDialog = ChoosePictureDialog(this, this)
        // One dialog instance is reused for every add tap, and its choices come back through
        // onCameraSelected, onGallerySelected or the image-selected callbacks.
        pictureAdapter?.setOnAddListener {
            choosePictureDialog.show()
        }

        pictureAdapter?.setOnDeleteListener {
            // The adapter reports a position, which is removed from images before the whole list
            // is handed back, so the adapter and images stay in step.
            images.removeAt(it)
            pictureAdapter?.setImages(images)
        }

        // Reuses the upload overlay to show a full-size picture with the spinner hidden, and
        // tapping the picture closes it through onDetailImageClick.
        pictureAdapter?.setOnEnlargeListener {
            assistLayout?.visibility = android.view.View.VISIBLE
            progressBar?.visibility = android.view.View.GONE
            detailImageView?.visibility = android.view.View.VISIBLE
            Glide.with(this).load(it).into(detailImageView as ImageView)
        }

        contentRefreshView?.setLayoutManager(LinearLayoutManager(this))
        contentRefreshView?.setRefreshListener(this)
        contentRefreshView?.setLoadMoreEnabled(true)
        contentRefreshView?.setAdapter(myQuizAdapter)
        // Triggers onRefresh, which asks the presenter for page one.
        contentRefreshView?.startRefresh()
        contentRefreshView?.setHeaderView(headerView)

        submitTextView?.setOnClickListener { onSubmitClick(it) }
    }

    override fun setPresenter() {
        presenter = ClerkMailBoxPresenter()
    }

    /**
     * An empty list leaves selectedType null, so validateInput refuses to submit. Otherwise the
     * first type becomes the default: for types [A, B], A is shown on both the type label and the
     * submit button text.
     */
    override fun showMailBoxTypes(beans: List<ClerkMailBoxTypeBean>) {
        if (beans.isEmpty()) {
            return
        }
        selectedType = beans[0]
        typeTextView?.text = selectedType?.name
        submitTextView?.text = String.format(getString(R.string.mail_box_send_rightnow), selectedType?.name)
        typeView?.setOnClickListener { onTypeLayoutClick(beans, it) }
    }

    private fun onTypeLayoutClick(beans: List<ClerkMailBoxTypeBean>, view: android.view.View) {
        // A new popup as wide as the type row is built on each tap, and a selection updates the
        // same three things as showMailBoxTypes.
        val pop = ClerkMailBoxTypePop(this, beans.toMutableList(), typeView!!.measuredWidth)
        pop.toggle(this.typeView!!, 40)
        pop.setOnSelectListener {
            selectedType = it
            typeTextView?.text = selectedType?.name
            submitTextView?.text = String.format(getString(R.string.mail_box_send_rightnow), selectedType?.name)
        }
    }

    private fun onSubmitClick(view: android.view.View) {
        if (validateInput()) {
            ensurePopWindow.show()
            // The upload runs only after the user confirms in the popup.
            ensurePopWindow.setOnEnsureListener {
                submitMailBox()
            }
        }
    }

    /**
     * Checks run in order and stop at the first failure: title not empty and at most 20
     * characters, content not empty and at most 500 characters, then a loaded type. A 21-character
     * title sets an error on the title field instead of showing a toast.
     */
    private fun validateInput(): Boolean {
        if (titleEditText!!.text.isEmpty()) {
            showToast(R.string.mail_box_title_hint)
            return false
        }
        if (titleEditText!!.text.length > 20) {
            titleEditText?.error = "主题不能超过20字"
            return false
        }
        if (contentEditText!!.text.isEmpty()) {
            showToast(R.string.mail_box_content_hint)
            return false
        }
        if (contentEditText!!.text.length > 500) {
            showToast("内容不能超过500字")
            return false
        }
        if (selectedType == null) {
            showToast("类型获取失败")
            return false
        }
        return true
    }

    private fun submitMailBox() {
        // Each URL is followed by a comma, so ["a", "b"] becomes "a,b," and no pictures gives an
        // empty string.
        var imageString = ""
        if (!images.isEmpty()) {
            for (imageUrl in images) {
                imageString += "$imageUrl,"
            }
        }
        // Disabled to block repeat taps until onMailBoxSubmitted or enableSubmit turns it back on.
        submitTextView?.isEnabled = false
        val type = selectedType?.type
        if (type != null) {
            presenter.uploadMailBoxContent(titleEditText?.text.toString(), type.toInt(), contentEditText?.text.toString(), imageString)
        }
    }

    private fun onDetailImageClick(view: android.view.View) {
        if (view.visibility == android.view.View.VISIBLE) {
            assistLayout?.visibility = android.view.View.GONE
            view.visibility = android.view.View.GONE
        }
    }

    override fun showWarning(msg: String?) {
        showToast(msg)
    }

    /**
     * hasMore is applied even when the page is empty. An empty result shows the placeholder only
     * when the adapter holds at most one item, so rows that are already loaded stay without it.
     * Page 1 replaces the data and later pages append to it.
     */
    override fun showMailBoxList(beans: List<ClerkMailBoxDetailBean>?, currentPage: Int, hasMore: Boolean) {
        contentRefreshView?.setHasMore(hasMore)
        if (beans == null || beans.isEmpty()) {
            if (myQuizAdapter.itemCount <= 1) {
                contentPlaceHolder?.visibility = android.view.View.VISIBLE
            }
            return
        }

        contentPlaceHolder?.visibility = android.view.View.GONE
        if (currentPage == 1) {
            myQuizAdapter.setData(beans)
        } else {
            myQuizAdapter.addData(beans)
        }
    }

    override fun showToast2(msg: String?) {
        showToast(msg)
    }

    /**
     * Clears the form and the pictures but keeps the selected type, then reloads the list from
     * page one.
     */
    override fun onMailBoxSubmitted() {
        showToast("提交成功")
        submitTextView?.isEnabled = true
        titleEditText?.setText(null)
        contentEditText?.setText(null)
        images.clear()
        pictureAdapter?.setImages(images)
        presenter.loadFirstPage()
    }

    override fun enableSubmit() {
        submitTextView?.isEnabled = true
    }

    override fun onImageUploaded(urlString: String) {
        assistLayout?.visibility = android.view.View.GONE
        progressBar?.visibility = android.view.View.GONE
        images.add(urlString)
        pictureAdapter?.setImages(images)
    }

    /**
     * Camera path: the file at the uri's path goes to the presenter, and the overlay with its
     * spinner stays up until onImageUploaded or onNetworkError hides it.
     */
    override fun onImageSelected(uri: Uri?) {
        if (uri != null) {
            val file = File(uri.path)
            presenter.uploadImage3(file)
            assistLayout?.visibility = android.view.View.VISIBLE
            progressBar?.visibility = android.view.View.VISIBLE
            detailImageView?.visibility = android.view.View.GONE
        } else {
            showToast("图片获取失败")
        }
    }

    override fun onLoadMore() {
        presenter.loadNextPage()
    }

    override fun onNetworkError(throwable: Throwable?) {
        super.onNetworkError(throwable)
        showToast(throwable?.message)
        assistLayout?.visibility = android.view.View.GONE
    }

    override fun onCameraSelected() {
        startCamera()
    }

    /**
     * Each chosen file is uploaded separately, and only when its available byte count is below
     * 1024 * 1024 * 8 = 8,388,608. A larger file gets a toast and hides the overlay instead.
     */
    override fun onImagesSelected(uris: List<Uri>?) {
        if (uris != null) {
            for (uri in uris) {
                val file = File(uri.path)
                val available = FileInputStream(file).use { it.available() }
                if (available < 1024 * 1024 * 8) {
                    presenter.uploadImage3(file)
                    assistLayout?.visibility = android.view.View.VISIBLE
                    progressBar?.visibility = android.view.View.VISIBLE
                    detailImageView?.visibility = android.view.View.GONE
                } else {
                    assistLayout?.visibility = android.view.View.GONE
                    showToast("图片单张超过8M,请压缩后再上传")
                }
            }
        } else {
            showToast("图片获取失败")
        }
    }

    override fun onGallerySelected() {
        // The gallery limit is three minus the pictures already held: with one picture, the user
        // may pick two more.
        startGallery(3 - images.size)
    }

    override fun onRefresh() {
        presenter.loadFirstPage()
    }
}
