/*
 * Shows a year's report categories as a list, each row with a count badge and a rotating
 * background, and opens a detail list when a row is tapped. One Calendar holds the selected year.
 * The arrow buttons shift that year and pull-to-refresh reloads it; both paths reach refreshData,
 * which turns on the spinner and asks the presenter for that year. Results arrive through
 * showPartyReportData or onNetworkError. These stop the spinner, replace or clear the list that
 * the inner adapter reads, and switch between the list and the empty layout.
 */
package com.norsavik.android.service.ui.report

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.norsavik.android.libarch.mvp.BaseActivity
import com.norsavik.android.service.R
import com.norsavik.android.service.model.bean.PartyReportBean
import java.util.Calendar

/**
 * 党员履职统计分析Activity
 */
@Route(name = "黨員履職", path = "/service/report")
class PartyReportActivity : BaseActivity<PartyReportContract.Presenter>() , PartyReportContract.View,
        SwipeRefreshLayout.OnRefreshListener {

    /**
     * Starts at the current date and time. Only the year is ever shifted, so month, day and time
     * of day stay those of creation and are passed on with row clicks.
     */
    private var calendar: Calendar = Calendar.getInstance()

    /**
     * Created on first access in initView. It reads partyReportData from the activity on every
     * call instead of keeping its own copy.
     */
    private val reportDataAdapter: ReportDataAdapter by lazy { ReportDataAdapter() }

    /**
     * 图标背景样式列表
     */
    private var reportBackgroundResourceList = arrayListOf<Int>(
            R.drawable.party_report_life_background,
            R.drawable.party_report_talk_background,
            R.drawable.party_report_hook_background,
            R.drawable.party_report_manager_background,
            R.drawable.party_report_check_backround,
            R.drawable.party_report_thinking_background
    )

    private lateinit var recyclerView: RecyclerView

    /**
     * Holds the rows shown. showPartyReportData swaps in the received list and onNetworkError
     * empties it, and the adapter is notified after each change.
     */
    private var partyReportData: ArrayList<PartyReportBean> = ArrayList()

    /**
     * 刷新布局
     */
    lateinit var swipeRefreshLayout: SwipeRefreshLayout

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_party_report)
        initView()

    }

    /**
     * swipeRefreshLayout must be assigned before the updateYearView call at the end, because the
     * first load uses it.
     */
    private fun initView() {
        initToolBar(R.string.party_report)
        swipeRefreshLayout = findViewById(R.id.swipe_layout)
        swipeRefreshLayout.setOnRefreshListener(this)
        swipeRefreshLayout.setColorSchemeResources(R.color.colorAccent)

        recyclerView = findViewById<RecyclerView>(R.id.recycler_view)
        recyclerView.layoutManager = LinearLayoutManager(this)
        (recyclerView.layoutManager as LinearLayoutManager).isSmoothScrollbarEnabled = true

        recyclerView.adapter = reportDataAdapter
        findViewById<View>(R.id.partyReportPreviousYear).setOnClickListener {
            // Calendar.add keeps the date valid, so Feb 29 moved into a non-leap year becomes Feb
            // 28.
            calendar.add(Calendar.YEAR, -1)
            updateYearView()
        }

        findViewById<View>(R.id.partyReportNextYear).setOnClickListener {
            calendar.add(Calendar.YEAR, 1)
            updateYearView()
        }

        updateYearView()


    }

    private fun refreshData() {
        swipeRefreshLayout.isRefreshing = true
        // The load runs 100 ms later on the layout's queue and reads the year only then, so two
        // quick year changes both load the latest year.
        swipeRefreshLayout.postDelayed({
            presenter.loadPartyReport(calendar.get(Calendar.YEAR)) }, 100)
    }

    private fun updateYearView() {
        refreshData()
        findViewById<TextView>(R.id.partyReportCurrentYear).text =
                calendar.get(Calendar.YEAR).toString() + "年"
    }

    /**
     * Replaces the list reference before notifying, so the adapter binds the new rows.
     */
    override fun showPartyReportData(partyReportData: ArrayList<PartyReportBean>) {
        swipeRefreshLayout.isRefreshing = false
        this.partyReportData = partyReportData
        reportDataAdapter.notifyDataSetChanged()
        if (partyReportData.isEmpty()) {
            recyclerView.visibility = View.GONE
            findViewById<View>(R.id.empty_layout).visibility = View.VISIBLE
        } else {
            recyclerView.visibility = View.VISIBLE
            findViewById<View>(R.id.empty_layout).visibility = View.GONE
        }
    }

    override fun onNetworkError(throwable: Throwable?) {
        // Clears the rows and shows the empty layout, so rows from the previously loaded year do
        // not stay on screen after a failure.
        partyReportData.clear()
        showToast(throwable?.message)
        swipeRefreshLayout.isRefreshing = false
        reportDataAdapter.notifyDataSetChanged()

        recyclerView.visibility = View.GONE
        findViewById<View>(R.id.empty_layout).visibility = View.VISIBLE
    }


    override fun onRefresh() {
        refreshData()
    }

    /**
     * Supplies the PartyReportPresenter that refreshData calls.
     */
    override fun setPresenter(){
        presenter = PartyReportPresenter()
    }

    inner class ReportDataAdapter : RecyclerView.Adapter<ReportDataAdapter.DataViewHolder>() {
        override fun onBindViewHolder(viewHolder: DataViewHolder, position: Int) {
            val itemData = partyReportData[position]

            // Counts of zero or below hide the badge instead of showing a number.
            if(itemData.number <= 0) {
                viewHolder.leftCountView.visibility = View.GONE
            } else {
                viewHolder.leftCountView.visibility = View.VISIBLE
                viewHolder.leftCountView.text = itemData.number.toString()
            }
            viewHolder.itemText.text = itemData.typeName

            // Only the last row shows its separator.
            if (position == partyReportData.size - 1) {
                viewHolder.separatorView.visibility = View.VISIBLE
            } else {
                viewHolder.separatorView.visibility = View.GONE
            }

            // Types are taken as starting at 1 and wrap over the six backgrounds: type 1 gives
            // index 0, type 7 gives 6 % 6 = 0 again, and type 8 gives 1.
            viewHolder.itemFrame.setBackgroundResource(
                    reportBackgroundResourceList[(itemData.type - 1) % reportBackgroundResourceList.size])
            // The calendar's milliseconds are read at click time, so the detail list gets the year
            // shown at that moment, together with the current month, day and time.
            viewHolder.itemView.setOnClickListener {
                //跳转到党员履职列表
                ARouter.getInstance().build("/service/reportList")
                        .withInt("type", itemData.type)
                        .withString("name", itemData.typeName)
                        .withLong("time", calendar.timeInMillis)
                        .navigation()
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DataViewHolder {
            return DataViewHolder(
                    LayoutInflater.from(context).inflate(
                            R.layout.recycler_party_report_item, parent, false))
        }

        override fun getItemCount(): Int {
            return partyReportData.size
        }

        /**
         * Each holder looks up its four views once, so binding only sets their content and
         * visibility.
         */
        inner class DataViewHolder (itemView: View) : RecyclerView.ViewHolder(itemView) {
            var itemFrame: View = itemView.findViewById(R.id.report_item_frame)
            var itemText: TextView = itemView.findViewById(R.id.report_item_text)
            var separatorView: View = itemView.findViewById(R.id.report_item_separator)
            var leftCountView: TextView = itemView.findViewById(R.id.report_item_left_count)
        }
    }

}
