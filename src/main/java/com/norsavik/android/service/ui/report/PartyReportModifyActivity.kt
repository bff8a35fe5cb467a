/*
 * Lets the user edit and submit a duty item's completion remark, prefilled from the "data" extra.
 * The submit click checks the text is non-empty and at most 1000 characters before calling the
 * presenter with the "id" extra. The page reports RESULT_OK and closes only after
 * showModifySuccess; otherwise the caller sees RESULT_CANCELED.
 */
package com.norsavik.android.service.ui.report

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.widget.EditText
import com.alibaba.android.arouter.facade.annotation.Route
import com.norsavik.android.libarch.mvp.BaseActivity
import com.norsavik.android.libarch.utils.SystemParamsUtils
import com.norsavik.android.service.R

@Route(path = "/service/reportModify", name = "履職完成情況修改")
class PartyReportModifyActivity : BaseActivity<PartyReportModifyContract.Presenter>(), PartyReportModifyContract.View {

    private lateinit var reportModifyEditText: EditText

    private fun initView() {

        initToolBar(R.string.party_report_modify)

        // Set up front so that leaving by back or after a failure reports cancel; only
        // showModifySuccess switches it to OK.
        setResult(Activity.RESULT_CANCELED)

        reportModifyEditText = findViewById(R.id.party_report_modify_et)
        // Assigning this array replaces any input filters set in the layout, leaving the emoji
        // filter as the only one.
        reportModifyEditText.filters = arrayOf(SystemParamsUtils.createEmojiFilter(this))
        val data = intent.getStringExtra("data")
        reportModifyEditText.setText(
                if (data == null || data.isEmpty()) "" else data)
        findViewById<View>(R.id.party_report_modify_submit).setOnClickListener {
            if (reportModifyEditText.text == null || reportModifyEditText.text?.isEmpty() == true) {
                showToast("完成情况不能为空")
                return@setOnClickListener
            }

            // The limit counts UTF-16 characters, so 1000 characters pass and 1001 are rejected
            // before any request is made.
            if (reportModifyEditText.text.length > 1000) {
                showToast("完成情况不能超过1000字")
                return@setOnClickListener
            }
            presenter.updateReport(intent.getStringExtra("id"), reportModifyEditText.text.toString())
        }
    }

    /**
     * The server message is ignored; a fixed toast is shown, and the OK result lets the caller
     * know to reload.
     */
    override fun showModifySuccess(message: String) {
        showToast("提交成功")
        setResult(Activity.RESULT_OK)
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_party_report_modify)
        initView()
    }

    /**
     * Only a toast; the page stays open with the text intact so the user can submit again.
     */
    override fun onNetworkError(throwable: Throwable?) {
        showToast(throwable?.message)
    }

    override fun setPresenter() {
        presenter = PartyReportModifyPresenter()
    }

}
