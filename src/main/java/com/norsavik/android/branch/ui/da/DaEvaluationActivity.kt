/*
 * Lets the user grade one member and write a comment. onCreate reads a "bundle" extra holding
 * infoId, euid, endTime and introduce. It then wires the views in initViews and asks the presenter
 * for any existing evaluation, which showModifyInfo puts into the fields. Submitting needs a
 * nonzero level and first shows a tip popup naming the deadline. The popup's confirm button checks
 * the comment length and sends level and comment through the presenter. On success the same bundle
 * is forwarded to the modify screen and this one closes.
 */
package com.norsavik.android.branch.ui.da

import android.annotation.SuppressLint
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.RequestOptions
import com.norsavik.android.branch.R
import com.norsavik.android.branch.model.bean.DaModifyEvaluateBean
import com.norsavik.android.branch.ui.widgets.DaEvaluateTipPop
import com.norsavik.android.branch.ui.widgets.EvaluateView
import com.norsavik.android.libarch.mvp.BaseActivity
import com.norsavik.android.libarch.utils.DateUtils

/*
 * Description: Evaluate other users' performances
 */
@Route(path = "/branch/daEvaluation", name = "民主评议互评")
class DaEvaluationActivity :
        BaseActivity<DaEvaluationContract.Presenter>(), DaEvaluationContract.View {

    private var iconView: ImageView? = null

    private var nameView: TextView? = null

    private var postView: TextView? = null

    private var introduceView: TextView? = null

    /**
     * Its level is 0 until a grade is chosen, and the submit check relies on that.
     */
    private var evaluateView: EvaluateView? = null

    private var commentEdit: EditText? = null

    private var submitView: TextView? = null

    /**
     * Intent extra that supplies ids, deadline and introduction, and is forwarded unchanged after
     * a successful submit.
     */
    private var bundle: Bundle? = null

    /**
     * Confirmation popup; while it shows, dispatchTouchEvent keeps touches from this activity's
     * views.
     */
    private var tipPop: DaEvaluateTipPop? = null

    /**
     * Reads bundle, so it must run after onCreate has set bundle.
     */
    @SuppressLint("ClickableViewAccessibility")
    fun initViews() {
        iconView = findViewById(R.id.evaluation_icon)
        nameView = findViewById(R.id.evaluation_name)
        postView = findViewById(R.id.evaluation_post)
        introduceView = findViewById(R.id.evaluation_introduce)
        evaluateView = findViewById(R.id.evaluation_view)
        commentEdit = findViewById(R.id.evaluation_et)
        submitView = findViewById(R.id.evaluation_submit_tv)

        //When the comment's lines are overflowing, forbids parents to handle the touch event.
        commentEdit?.setOnTouchListener { view, event ->
            val editText = view as EditText
            // With maxLines 5 and seven lines of text this is true, so the parent cannot take the
            // drag and the text scrolls instead.
            if (isOverflowing(editText)) {
                editText.parent.requestDisallowInterceptTouchEvent(true)
                if (event.action == MotionEvent.ACTION_UP) {//Allows parents to intercept touch event when finger is released
                    editText.parent.requestDisallowInterceptTouchEvent(false)
                }
            }
            // Returning false leaves the EditText to handle the touch as usual.
            return@setOnTouchListener false
        }

        // A missing endTime gives 0, which is formatted like any other time and put into the tip
        // text.
        val endTime = bundle!!.getLong("endTime", 0)
        val endTimeStr = DateUtils.formatDateWithPattern(endTime, "yyyy年MM月dd日")
        val warnString = getString(R.string.da_evaluate_tip, endTimeStr)

        tipPop = DaEvaluateTipPop(this, warnString)

        // A level has to be chosen before the evaluation can be submitted
        submitView?.setOnClickListener {
            // Any nonzero level opens the tip; level 0 only gets a toast.
            if (evaluateView?.level != 0) {
                tipPop?.show()
            } else {
                showToast("请定档后再提交!")
            }
        }

        tipPop?.setEnsureClickListener {
            // Counts characters of the comment text; exactly 5000 passes, 5001 is refused before
            // any request is made.
            if (commentEdit?.text.toString().length > 5000) {
                showToast("评语不能多于5000字!")
                return@setEnsureClickListener
            }
            // Ids are read from the bundle when confirm is pressed, not cached.
            val infoId = bundle!!.getLong("infoId")
            val euid = bundle!!.getLong("euid")
            val level = evaluateView!!.level
            presenter.submitEvaluation(infoId, euid, level, commentEdit?.text.toString())
        }
    }

    private fun isOverflowing(editText: EditText): Boolean {
        return editText.lineCount > editText.maxLines
    }

    /**
     * Called by the presenter after a successful submit.
     */
    override fun onSubmitSuccess() {
        showToast("提交成功!")
        ARouter.getInstance()
                .build("/branch/daEvaluationModify")
                .withBundle("bundle", bundle)
                .navigation()
        // Closing this screen means back navigation skips the submitted form.
        finish()
    }

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        // Returning false without calling super means no view in this activity gets the touch
        // while the tip shows.
        if (tipPop!!.isShowing) {
            return false
        }
        return super.dispatchTouchEvent(ev)
    }

    override fun showModifyInfo(bean: DaModifyEvaluateBean) {
        val requestOptions = RequestOptions
                .bitmapTransform(CircleCrop())
                .placeholder(R.drawable.user_info_head_male)
        val requestBuilder = Glide.with(context)
                .load(bean.headUrl)
                .apply(requestOptions)
        requestBuilder.into(iconView!!)
        nameView?.text = bean.euidName
        // An empty position hides the post view rather than showing a blank line.
        if (!TextUtils.isEmpty(bean.position)) postView?.text = bean.position else postView?.visibility = View.GONE
        // The introduction comes from the bundle, not from the loaded bean.
        introduceView?.text = bundle?.getString("introduce")
        // Restores the earlier level, so a nonzero stored level lets submit proceed without a new
        // choice.
        evaluateView?.level = bean.level!!
        // Only a non-empty stored comment replaces the field's current text.
        if (!TextUtils.isEmpty(bean.comment)) commentEdit?.text = Editable.Factory.getInstance().newEditable(bean.comment)
    }

    override fun setPresenter() {
        presenter = DaEvaluationPresenter()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_da_evaluation)
        initToolBar(R.string.da_main_interact_eval)

        // Must be set before initViews, which reads it.
        bundle = intent.getBundleExtra("bundle")

        initViews()
        val infoId = bundle!!.getLong("infoId")
        val euid = bundle!!.getLong("euid")
        // Asks for existing data only after the views exist for showModifyInfo to fill.
        presenter.loadEvaluateInfo(infoId, euid)
    }

    override fun onNetworkError(throwable: Throwable?) {
        super.onNetworkError(throwable)
        showToast(throwable?.message)
    }

}
