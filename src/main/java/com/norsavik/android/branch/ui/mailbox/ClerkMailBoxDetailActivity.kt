/*
 * Shows one mailbox entry handed over in the launching intent under the key "bean". onCreate
 * inflates the layout and reads that serialized bean, then initViews looks up the views and wires
 * the picture grid, and only then does bindData fill them. bindData writes through the fields that
 * initViews sets, so that order matters. When the picture adapter reports an image to enlarge,
 * Glide loads it into an overlay, and a tap on the overlay hides it again. The entry's status
 * decides whether the reply section or the no-reply placeholder is shown.
 */
package com.norsavik.android.branch.ui.mailbox

import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.arouter.facade.annotation.Route
import com.bumptech.glide.Glide
import com.norsavik.android.branch.R
import com.norsavik.android.branch.model.bean.ClerkMailBoxDetailBean
import com.norsavik.android.libarch.mvp.BaseActivity
import com.norsavik.android.libarch.ui.adapter.ClerkMailBoxPictureAdapter
import com.norsavik.android.libarch.utils.DateUtils

@Route(path = "/branch/clerkMailBoxDetail", name = "书记信箱详情")
class ClerkMailBoxDetailActivity : BaseActivity<ClerkMailBoxContract.Presenter>() {
    /**
     * Detail record read from the intent in onCreate; it is null until then.
     */
    var bean: ClerkMailBoxDetailBean? = null

    /**
     * View references looked up in initViews; each stays null until that runs.
     */
    var titleText: TextView? = null
    var typeText: TextView? = null
    var contentText: TextView? = null
    var dateText: TextView? = null
    var pictureView: RecyclerView? = null
    var replyView: View? = null
    var noReplyView: View? = null
    var replyContentText: TextView? = null
    var replyDateText: TextView? = null
    var enlargeView: ImageView? = null

    /**
     * Built lazily on first use in initViews, so the grid and the later setImages call in bindData
     * share one instance.
     */
    private val pictureAdapter: ClerkMailBoxPictureAdapter by lazy { ClerkMailBoxPictureAdapter(this, false, 0) }

    override fun setPresenter() {
    }

    private fun initViews() {
        initToolBar("详情")
        typeText = findViewById(R.id.mail_box_detail_type_tv)
        titleText = findViewById(R.id.mail_box_detail_title_tv)
        contentText = findViewById(R.id.mail_box_detail_content_tv)
        dateText = findViewById(R.id.mail_box_detail_write_date_tv)
        pictureView = findViewById(R.id.mail_box_detail_picture_rv)
        replyView = findViewById(R.id.mail_box_detail_reply_layout)
        noReplyView = findViewById(R.id.mail_box_detail_no_reply_layout)
        replyContentText = findViewById(R.id.mail_box_detail_reply_content_tv)
        replyDateText = findViewById(R.id.mail_box_detail_reply_date_tv)
        enlargeView = findViewById(R.id.mail_box_detail_enlarge_iv)
        enlargeView?.setOnClickListener {
            hideEnlargeView(this, it)
        }
        // Three pictures per row.
        pictureView?.layoutManager = GridLayoutManager(this, 3)
        pictureView?.adapter = pictureAdapter
        // The callback makes the overlay visible before Glide loads the reported image into it;
        // the non-null assertion relies on the overlay having been looked up just above.
        pictureAdapter.setOnEnlargeListener {
            enlargeView?.visibility = View.VISIBLE
            Glide.with(this).load(it).into(enlargeView!!)
        }
    }

    private fun hideEnlargeView(activity: ClerkMailBoxDetailActivity, view: View) {
        activity.enlargeView?.visibility = View.GONE
    }

    private fun bindData() {
        typeText?.text = bean?.consultationTypeString

        // consultationType picks the badge style. 0 gets the consult border and colour, 1 the
        // suggest style, and any other value, including a null type, falls to the complain style.
        when {
            bean?.consultationType == 0 -> {
                typeText?.setBackgroundResource(R.drawable.mail_box_consult_border)
                typeText?.setTextColor(resources.getColor(R.color.mail_box_type_consult))
            }
            bean?.consultationType == 1 -> {
                typeText?.setBackgroundResource(R.drawable.mail_box_suggest_border)
                typeText?.setTextColor(resources.getColor(R.color.mail_box_type_suggest))
            }
            else -> {
                typeText?.setBackgroundResource(R.drawable.mail_box_complain_border)
                typeText?.setTextColor(resources.getColor(R.color.mail_box_type_complain))
            }
        }
        // the first four characters are drawn transparent, indenting the title
        val builder = SpannableStringBuilder("一二三四${bean?.title}")
        // Colour value 0 is fully transparent ARGB. The span covers indices 0 to 4, which are
        // exactly the four placeholder characters.
        val colorSpan = ForegroundColorSpan(0)
        builder.setSpan(colorSpan, 0, 4, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        titleText?.text = builder
        contentText?.text = bean?.content
        // createTime goes through toLong before formatting. If it is null, the let is skipped and
        // the text is set to null.
        dateText?.text = bean?.createTime?.let {
            DateUtils.formatDateWithPattern(it.toLong(), "yyyy年MM月dd日  HH:mm")
        }
        // Only a non-empty list is passed to the adapter. Otherwise it keeps whatever images it
        // already holds, and the cast needs the list to be an ArrayList at runtime.
        if (bean!!.images.isNotEmpty()) {
            pictureAdapter.setImages(bean?.images as ArrayList<String>)
        }

        // Status 0 means no reply yet. Any other status shows the response content, with
        // modifyTime used as the reply date.
        if (bean?.status == 0) {
            noReplyView?.visibility = View.VISIBLE
            replyView?.visibility = View.GONE
        } else {
            noReplyView?.visibility = View.GONE
            replyView?.visibility = View.VISIBLE
            replyContentText?.text = bean?.responseContent
            replyDateText?.text = bean?.modifyTime?.let {
                DateUtils.formatDateWithPattern(it.toLong(), "yyyy年MM月dd日  HH:mm")
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_clerk_mail_box_detail)
        // Read before bindData, which takes every displayed value from it.
        bean = intent.getSerializableExtra("bean") as ClerkMailBoxDetailBean?
        initViews()
        // Must follow initViews; before that every view field is null, and each safe call would
        // silently do nothing.
        bindData()
    }
}
