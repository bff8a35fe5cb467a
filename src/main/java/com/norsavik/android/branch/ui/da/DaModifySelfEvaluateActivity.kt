/*
 * Shows a saved self-evaluation in read-only form. initView sets up a three-column picture grid
 * and loads the saved comment when the bundle carries a non-zero infoId. onModifySelfEvaluate then
 * fills in the level, texts and pictures. Tapping a picture shows it enlarged in an overlay, and
 * tapping the overlay hides it again. The submit view opens the editable "/branch/daSelfEvaluate"
 * route with the same bundle and finishes this screen, and it is hidden once endTime has passed.
 */
package com.norsavik.android.branch.ui.da

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.bumptech.glide.Glide
import com.norsavik.android.branch.R
import com.norsavik.android.branch.model.bean.DaModifySelfEvaluateBean
import com.norsavik.android.libarch.mvp.BaseActivity
import com.norsavik.android.libarch.ui.adapter.ClerkMailBoxPictureAdapter

@Route(path = "/branch/daModifySelfEvaluate", name = "民主评议自我评价(不可操作)")
class DaModifySelfEvaluateActivity : BaseActivity<DaSelfEvaluateContract.Presenter>(), DaSelfEvaluateContract.View {
    /**
     * Built lazily on first use, which happens in initView before the grid needs it.
     */
    private val pictureAdapter by lazy {
        ClerkMailBoxPictureAdapter(this, false, 0)
    }
    private var pictureRecyclerView: RecyclerView? = null

    override fun onSubmitSuccess() {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_modify_self_evaluate)
        initView()
    }

    private fun initView() {
        initToolBar(R.string.da_self_evaluate)
        pictureRecyclerView = findViewById(R.id.modify_self_picture_recycle)
        // Caps the grid at six pictures, which fills two rows of three.
        pictureAdapter.setMaxCount(6)
        pictureRecyclerView?.layoutManager = GridLayoutManager(this@DaModifySelfEvaluateActivity, 3)
        pictureRecyclerView?.adapter = pictureAdapter
        // Receives the tapped picture, shows the overlay layout and lets Glide load the picture
        // into the detail image.
        pictureAdapter.setOnEnlargeListener {
            findViewById<FrameLayout>(R.id.modify_self_evaluate_assist_layout).visibility = View.VISIBLE
            Glide.with(this)
                    .load(it)
                    .into(findViewById<ImageView>(R.id.modify_self_evaluate_detail_image))
        }
        findViewById<FrameLayout>(R.id.modify_self_evaluate_assist_layout).setOnClickListener {
            findViewById<FrameLayout>(R.id.modify_self_evaluate_assist_layout).visibility = View.GONE
        }
        val bundle: Bundle = intent.getBundleExtra("bundle")
        val infoId = bundle.getLong("infoId", 0)
        // A missing infoId reads as 0, so no load is started and the fields stay empty.
        if (infoId != 0L) presenter.loadSelfComment(infoId)
        // A missing endTime defaults to 0, which is always in the past, so the submit view is
        // hidden.
        if (bundle.getLong("endTime", 0) < System.currentTimeMillis()) {
            findViewById<TextView>(R.id.modify_self_evaluate_submit_tv).visibility = View.GONE
        }
        findViewById<TextView>(R.id.modify_self_evaluate_submit_tv).setOnClickListener {
            ARouter.getInstance()
                    .build("/branch/daSelfEvaluate")
                    .withBundle("bundle", bundle)
                    .navigation()
            this@DaModifySelfEvaluateActivity.finish()
        }
    }

    override fun setPresenter() {
        presenter = DaSelfEvaluatePresenter()
    }

    override fun showNetWorkError(throwable: Throwable?) {
        super.showNetWorkError(throwable)
        showToast(throwable?.message)
    }

    override fun onModifySelfEvaluate(bean: DaModifySelfEvaluateBean) {
        findViewById<TextView>(R.id.modify_self_level).text = bean.levelStr
        // Levels 4 down to 1 each get their own result colour. Any other value keeps the layout's
        // default colour.
        when (bean.level) {
            4 -> findViewById<TextView>(R.id.modify_self_level).setTextColor(resources.getColor(R.color.result_excellent))
            3 -> findViewById<TextView>(R.id.modify_self_level).setTextColor(resources.getColor(R.color.result_qualification))
            2 -> findViewById<TextView>(R.id.modify_self_level).setTextColor(resources.getColor(R.color.result_slight_qualification))
            1 -> findViewById<TextView>(R.id.modify_self_level).setTextColor(resources.getColor(R.color.result_disqualification))
        }
        findViewById<TextView>(R.id.modify_self_introduce).text = bean.selfComment
        findViewById<TextView>(R.id.modify_self_describe).text = bean.comment

        val list = arrayListOf<String>()
        // pictures is one comma-separated string. For example, "a.jpg,b.jpg" gives two entries,
        // "a.jpg" gives one, and null or empty gives none.
        if (!TextUtils.isEmpty(bean.pictures)) {
            if (bean.pictures!!.contains(",")) list.addAll(bean.pictures!!.split(","))
            else list.add(bean.pictures!!)
        }
        // The list is passed to the adapter even when it is empty.
        pictureAdapter.setImages(list)
    }

    /**
     * Left empty because this screen never uploads images.
     */
    override fun onImageUploaded(urlString: String) {
    }
}
