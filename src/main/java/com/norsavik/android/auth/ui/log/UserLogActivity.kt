/*
 * Shows one month of personal logs, lets the user move between months or pick one from a dialog,
 * and submits selected entries to update their status. Every month change goes through updateDate,
 * which shows the label, records selectedDate in yyyy/MM form and asks the presenter for that
 * month. The presenter answers through showPartyLogs or onNetworkError, and both stop the refresh
 * indicator. After a submit, showTip reloads the current month.
 */
package com.norsavik.android.auth.ui.log

import android.app.DatePickerDialog
import android.content.DialogInterface
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.DatePicker
import android.widget.ImageView
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Route
import com.bumptech.glide.Glide
import com.norsavik.android.auth.R
import com.norsavik.android.auth.model.bean.PartyLogBeanList
import com.norsavik.android.auth.ui.adapter.UserLogAdapter
import com.norsavik.android.auth.utils.TimeUtil
import com.norsavik.android.libarch.mvp.BaseActivity
import com.norsavik.android.liblist.RefreshRecyclerView
import java.util.Calendar

/**
 * 个人日志
 */
@Route(name = "个人日志", path = "/user/log")
class UserLogActivity : BaseActivity<UserLogContract.Presenter>(), UserLogContract.View, View.OnClickListener, DatePickerDialog.OnDateSetListener {
    private val adapter by lazy { UserLogAdapter(this) }
    private var topImage: ImageView? = null
    private var leftArrowImage: ImageView? = null
    private var rightArrowImage: ImageView? = null
    private var recyclerView: RefreshRecyclerView? = null
    private var dateText: TextView? = null
    private var footerLayout: View? = null
    private var actionText: TextView? = null
    private var selectedDate: String? = null
    /**
     * Computed once on first use, so the current month stays fixed for the life of the activity.
     * It is compared with the requested month to decide whether the footer with the submit action
     * is shown.
     */
    private val currentDateString: String by lazy { TimeUtil.formatCurrentTime("yyyy/MM") }
    private val dateString: String by lazy { TimeUtil.formatCurrentTime("yyyy年MM月") }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_user_log)
        initViews()
        updateDate(dateString, currentDateString)
    }

    private fun initViews() {
        initToolBar(R.string.party_log)
        topImage = findViewById(R.id.log_top_image)
        leftArrowImage = findViewById(R.id.log_date_left_iv)
        rightArrowImage = findViewById(R.id.log_date_right_iv)
        recyclerView = findViewById(R.id.log_rrv)
        dateText = findViewById(R.id.log_date_tv)
        footerLayout = findViewById(R.id.log_footer_layout)
        actionText = findViewById(R.id.log_action_tv)
        leftArrowImage?.setOnClickListener(this)
        rightArrowImage?.setOnClickListener(this)
        dateText?.setOnClickListener(this)
        actionText?.setOnClickListener(this)
        recyclerView?.setAdapter(adapter)
        recyclerView?.setRefreshEnabled(false)
        recyclerView?.setLoadMoreEnabled(false)
        recyclerView?.setViewHolder(LayoutInflater.from(this).inflate(R.layout.recycleview_user_log_empty, recyclerView, false))
    }

    /**
     * selectedDate must be set here before changeMonth runs, because changeMonth parses it with a
     * non-null assertion. onCreate calls this first, so the value is present before any click.
     */
    private fun updateDate(dateStr: String, requestDateStr: String) {
        dateText?.text = dateStr
        selectedDate = requestDateStr
        recyclerView?.startRefreshing()
        presenter.loadLogs(requestDateStr)
    }

    /**
     * Steps one month from selectedDate and rolls the year: month 12 going forward becomes month 1
     * of the next year, and month 1 going back becomes month 12 of the previous one.
     */
    private fun changeMonth(next: Boolean) {
        val dates = selectedDate!!.split("/")
        var year = dates[0].toInt()
        var month = dates[1].toInt()

        if (next) {
            if (month == 12) {
                year++
                month = 1
            } else month++
        } else {
            if (month == 1) {
                year--
                month = 12
            } else month--
        }
        val dateString = String.format("%d年%02d月", year, month)
        val requestDateString = String.format("%d/%02d", year, month)
        updateDate(dateString, requestDateString)
    }

    /**
     * Joins the selected ids with commas, so ids 3 and 7 give "3,7". An empty selection only shows
     * a toast and sends nothing.
     */
    private fun submitSelectedLogs() {
        val logs = adapter.selectedItems
        if (logs.isNullOrEmpty()) {
            showToast(R.string.party_log_ensure)
            return
        }

        var requestInfo: String? = null
        for (bean in logs) {
            requestInfo = if (requestInfo.isNullOrEmpty()) bean.id.toString() else requestInfo + "," + bean.id
        }
        presenter.updateLogStatus(requestInfo!!)
    }

    /**
     * The footer is shown only when the month has entries and is the current month, and the
     * adapter is given the same current-month flag.
     */
    override fun showPartyLogs(bean: PartyLogBeanList, requestDate: String) {
        Glide.with(this).load(bean.url).into(topImage!!)
        if (bean.rows.isNullOrEmpty()) {
            footerLayout?.visibility = View.GONE
            adapter.updateData(emptyList(), false)
        } else {
            footerLayout?.visibility = if (currentDateString == requestDate) View.VISIBLE else View.GONE
            adapter.updateData(bean.rows.orEmpty(), currentDateString == requestDate)
        }
        recyclerView?.stopRefreshing()
    }

    /**
     * Called after a status update, whether it succeeded or failed. It returns to the current
     * month and reloads, so the list reflects the change.
     */
    override fun showTip(tipString: String?) {
        updateDate(dateString, currentDateString)
        showToast(tipString)
    }
    /**
     * Hides the footer, so nothing can be submitted for a month that failed to load.
     */
    override fun onNetworkError(throwable: Throwable?) {
        super.onNetworkError(throwable)
        showToast(throwable?.message)
        footerLayout?.visibility = View.GONE
        recyclerView?.stopRefreshing()
    }

    override fun setPresenter() {
        presenter = UserLogPresenter()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.log_date_left_iv -> {
                changeMonth(false)
            }
            R.id.log_date_right_iv -> {
                changeMonth(true)
            }
            R.id.log_date_tv -> showDatePicker()
            R.id.log_action_tv -> submitSelectedLogs()
        }
    }

    private fun showDatePicker() {
        val calendar = Calendar.getInstance()
        // On API 21 and above the activity itself is the date listener. Below that, the dialog
        // gets no listener, and a custom positive button reads the picker and calls onDateSet
        // directly.
        if (Build.VERSION.SDK_INT >= 21) {
            //安卓5.0以上可以用这玩意
            DatePickerDialog(this, this, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show()
        } else {
            val datePickerDialog = DatePickerDialog(this, null, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH))
            datePickerDialog.setButton(DialogInterface.BUTTON_POSITIVE, "完成") { _, _ ->
                val datePicker = datePickerDialog.datePicker
                onDateSet(datePicker,
                        datePicker.year,
                        datePicker.month,
                        datePicker.dayOfMonth)
            }

            datePickerDialog.show()


        }

    }

    /**
     * DatePicker months start at zero, so the month is incremented before formatting: month 0
     * becomes "01". The day is ignored.
     */
    override fun onDateSet(view: DatePicker?, year: Int, month: Int, dayOfMonth: Int) {
        var mounth = month
        val requestDateString = String.format("%d/%02d", year, ++mounth)
        val dateString = String.format("%d年%02d月", year, mounth)
        updateDate(dateString, requestDateString)
    }
}
