/*
 * Shows one peer evaluation in read-only form. onCreate reads the launch bundle and asks the
 * presenter to load the record by infoId and euid. The presenter's success callback then fills the
 * header, level and comment through showModifyInfo. The rating widget is disabled, so the level
 * cannot be changed here. The submit text view instead opens the editable "/branch/daEvaluation"
 * route with the same bundle and closes this screen, and it is hidden once the bundle's endTime
 * has passed.
 */
package com.norsavik.android.branch.ui.da

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.RequestOptions
import com.norsavik.android.branch.R
import com.norsavik.android.branch.model.bean.DaModifyEvaluateBean
import com.norsavik.android.branch.ui.widgets.EvaluateView
import com.norsavik.android.libarch.mvp.BaseActivity

@Route(path = "/branch/daEvaluationModify", name = "民主评议互评(不可操作)")
class DaEvaluationModifyActivity : BaseActivity<DaEvaluationContract.Presenter>(), DaEvaluationContract.View {
    /**
     * Kept as a field because showModifyInfo runs later, after the load finishes, and still needs
     * to read "introduce" from it.
     */
    private var bundle: Bundle? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_da_evaluation_modify)
        initToolBar(R.string.da_main_interact_eval)
        bundle = intent.getBundleExtra("bundle")
        presenter.loadEvaluateInfo(bundle!!.getLong("infoId"), bundle!!.getLong("euid"))
        findViewById<EvaluateView>(R.id.evaluation_modify_view).disableOptions()
        // endTime is compared with the current clock in milliseconds. For example, endTime 1000
        // with a current time of 2000 hides the button. A missing endTime reads as 0, so the
        // button is hidden too.
        if (bundle!!.getLong("endTime") < System.currentTimeMillis()) {
            findViewById<TextView>(R.id.evaluation_modify_submit_tv).visibility = View.GONE
        }
        findViewById<TextView>(R.id.evaluation_modify_submit_tv).setOnClickListener {
            // Forwards the unchanged bundle, so the editing route gets the same infoId, euid and
            // endTime keys.
            ARouter.getInstance().build("/branch/daEvaluation").withBundle("bundle", bundle).navigation()
            finish()
        }
    }

    override fun setPresenter() {
        this.presenter = DaEvaluationPresenter()
    }

    override fun showModifyInfo(bean: DaModifyEvaluateBean) {
        Glide.with(context)
                .load(bean.headUrl)
                .apply(RequestOptions.bitmapTransform(CircleCrop()).placeholder(R.drawable.user_info_head_male))
                .into(findViewById<ImageView>(R.id.evaluation_modify_icon))
        findViewById<TextView>(R.id.evaluation_modify_name).text = bean.euidName
        // A null or empty position hides the post view instead of leaving a blank line.
        if (!TextUtils.isEmpty(bean.position)) findViewById<TextView>(R.id.evaluation_modify_post).text = bean.position
        else findViewById<TextView>(R.id.evaluation_modify_post).visibility = View.GONE
        findViewById<TextView>(R.id.evaluation_modify_introduce).text = bundle?.getString("introduce")
        // The widget only displays the loaded level, because onCreate already disabled its
        // options.
        findViewById<EvaluateView>(R.id.evaluation_modify_view).level = bean.level!!
        findViewById<TextView>(R.id.evaluation_modify_et).text = bean.comment
    }

    override fun showNetWorkError(throwable: Throwable?) {
        super.showNetWorkError(throwable)
        showToast(throwable?.message)
    }

    /**
     * Left empty because nothing on this screen submits an evaluation.
     */
    override fun onSubmitSuccess() {
    }

}
