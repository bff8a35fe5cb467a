/*
 * Shows one year's duty items as a two-column grid of icon tiles and opens a detail route when a
 * tile is tapped. The user can step the year back or forward, or pull to refresh. onCreate
 * inflates the layout and initView wires the views. Each year change or swipe then goes through
 * refreshData to the presenter's loadReportList, which answers with showReportList or
 * onNetworkError. Both replace or clear reportList and make the inner adapter rebind. The shared
 * calendar is the only source of the requested year, so any code that moves it must go through
 * refreshYearView to reload and relabel.
 */
package com.norsavik.android.service.ui.report

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.norsavik.android.libarch.mvp.BaseActivity
import com.norsavik.android.service.R
import com.norsavik.android.service.model.bean.PartyReportListBean
import java.util.ArrayList
import java.util.Calendar

@Route(path = "/service/reportList", name = "履職二級列表")
class PartyReportListActivity : BaseActivity<PartyReportListContract.Presenter>(), PartyReportListContract.View, SwipeRefreshLayout.OnRefreshListener {
    /**
     * Holds the year being shown; the previous and next buttons move it, and refreshData reads its
     * YEAR field when the delayed load runs.
     */
    private val calendar = Calendar.getInstance()

    /**
     * Swapped wholesale by showReportList and cleared by onNetworkError; the adapter reads this
     * field on every call, so a new list is seen without passing it in.
     */
    private var reportList = arrayListOf<PartyReportListBean>()
    private val dataAdapter: ReportListDataAdapter by lazy {
        ReportListDataAdapter()
    }

    private lateinit var recyclerView: RecyclerView
    private lateinit var swipeRefreshLayout: SwipeRefreshLayout

    /**
     * Tile icons indexed by itemType minus one, 18 entries in all; an entry holds either red and
     * green drawables or green and black ones, and a resource left at 0 was never set.
     */
    private val iconResourceList = ArrayList<IconResource>().apply {

        IconResource().apply {
            type = 0
            redIconRes = R.drawable.party_report_life_fee_icon_red
            greenIconRes = R.drawable.party_report_life_fee_icon_green
            add(this)
        }

        IconResource().apply {
            type = 0
            redIconRes = R.drawable.party_report_life_meeting_icon_red
            greenIconRes = R.drawable.party_report_life_meeting_icon_green
            add(this)
        }

        IconResource().apply {
            type = 0
            redIconRes = R.drawable.party_report_life_study_icon_red
            greenIconRes = R.drawable.party_report_life_study_icon_green
            add(this)
        }

        IconResource().apply {
            type = 0
            redIconRes = R.drawable.party_report_life_class_icon_red
            greenIconRes = R.drawable.party_report_life_class_icon_green
            add(this)
        }

        IconResource().apply {
            type = 0
            redIconRes = R.drawable.party_report_life_org_icon_red
            greenIconRes = R.drawable.party_report_life_org_icon_green
            add(this)
        }

        IconResource().apply {
            type = 0
            redIconRes = R.drawable.party_report_life_dem_icon_red
            greenIconRes = R.drawable.party_report_life_dem_icon_green
            add(this)
        }

        IconResource().apply {
            type = 0
            redIconRes = R.drawable.party_report_talk_leader_icon_red
            greenIconRes = R.drawable.party_report_talk_leader_icon_green
            add(this)
        }

        IconResource().apply {
            type = 0
            redIconRes = R.drawable.party_report_talk_all_icon_red
            greenIconRes = R.drawable.party_report_talk_all_icon_green
            add(this)
        }

        // Green and black only; this icon is drawn correctly only for items whose isNeed is true,
        // since that branch never reads redIconRes.
        IconResource().apply {
            type = 1
            greenIconRes = R.drawable.party_report_talk_remind_icon_green
            blackIconRes = R.drawable.party_report_talk_remind_icon_black
            add(this)
        }

        IconResource().apply {
            type = 0
            redIconRes = R.drawable.party_report_hook_contact_icon_red
            greenIconRes = R.drawable.party_report_hook_contact_icon_green
            add(this)
        }

        IconResource().apply {
            type = 0
            redIconRes = R.drawable.party_report_hook_special_icon_red
            greenIconRes = R.drawable.party_report_hook_special_icon_green
            add(this)
        }

        IconResource().apply {
            type = 0
            redIconRes = R.drawable.party_report_hook_object_icon_red
            greenIconRes = R.drawable.party_report_hook_object_icon_green
            add(this)
        }

        IconResource().apply {
            type = 0
            redIconRes = R.drawable.party_report_manager_construct_icon_red
            greenIconRes = R.drawable.party_report_manager_construct_icon_green
            add(this)
        }

        IconResource().apply {
            type = 0
            redIconRes = R.drawable.party_report_manager_listen_icon_red
            greenIconRes = R.drawable.party_report_manager_listen_icon_green
            add(this)
        }

        IconResource().apply {
            type = 0
            redIconRes = R.drawable.party_report_manager_report_icon_red
            greenIconRes = R.drawable.party_report_manager_report_icon_green
            add(this)
        }

        IconResource().apply {
            type = 1
            greenIconRes = R.drawable.party_report_check_instruct_icon_green
            blackIconRes = R.drawable.party_report_check_instruct_icon_black
            add(this)
        }

        IconResource().apply {
            type = 1
            greenIconRes = R.drawable.party_report_check_modify_icon_green
            blackIconRes = R.drawable.party_report_check_modify_icon_black
            add(this)
        }

        IconResource().apply {
            type = 1
            greenIconRes = R.drawable.party_report_thinking_work_icon_green
            blackIconRes = R.drawable.party_report_thinking_work_icon_black
            add(this)
        }
    }

    /**
     * Must run after setContentView, because every findViewById here needs the inflated layout; it
     * ends with refreshYearView, which starts the first load.
     */
    private fun initView() {

        initToolBar(R.string.party_report)

        // The list is opened for the moment in the "time" extra; when that extra is missing the
        // value is 0, the epoch start, so the first year shown is 1970, or 1969 in zones west of
        // UTC.
        calendar.timeInMillis = intent.getLongExtra("time", 0)

        swipeRefreshLayout = findViewById(R.id.swipe_layout)
        swipeRefreshLayout.setOnRefreshListener(this)
        swipeRefreshLayout.setColorSchemeResources(R.color.colorAccent)

        recyclerView = findViewById(R.id.recycler_view)
        // Two tiles per row.
        recyclerView.layoutManager = GridLayoutManager(this, 2)

        recyclerView.adapter = dataAdapter
        // Each tap moves the shared calendar by one year and reloads, so three quick taps on the
        // previous button from 2024 post three loads, and all of them request 2021.
        findViewById<View>(R.id.partyReportListPreviousYear).setOnClickListener {
            calendar.add(Calendar.YEAR, -1)
            refreshYearView()
        }

        findViewById<View>(R.id.partyReportListNextYear).setOnClickListener {
            calendar.add(Calendar.YEAR, 1)
            refreshYearView()
        }
        refreshYearView()
    }

    /**
     * Shows the spinner at once and asks the presenter after 100 ms; the year is read when the
     * delayed block runs rather than when it is posted, and the "type" extra, 0 if missing, is
     * passed on unchanged.
     */
    private fun refreshData() {
        swipeRefreshLayout.isRefreshing = true
        swipeRefreshLayout.postDelayed({
            presenter.loadReportList(calendar.get(Calendar.YEAR), intent.getIntExtra("type", 0))
        }, 100)
    }

    /**
     * Starts the load first and then updates the year label, so the label and the request both
     * come from the same calendar value.
     */
    private fun refreshYearView() {
        refreshData()
        findViewById<TextView>(R.id.partyReportListCurrentYear).text = "${calendar.get(Calendar.YEAR)}年"
    }

    /**
     * Stops the spinner, adopts the presenter's list as the backing data and rebinds every tile;
     * an empty result hides the grid and shows the empty layout instead.
     */
    override fun showReportList(partyReportList: ArrayList<PartyReportListBean>) {
        swipeRefreshLayout.isRefreshing = false
        reportList = partyReportList
        dataAdapter.notifyDataSetChanged()
        if (partyReportList.isEmpty()) {
            recyclerView.visibility = View.GONE
            findViewById<View>(R.id.empty_layout).visibility = View.VISIBLE
        } else {
            recyclerView.visibility = View.VISIBLE
            findViewById<View>(R.id.empty_layout).visibility = View.GONE
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_party_report_list)
        initView()
    }

    /**
     * A failed load clears the tiles, so stale items from the previous year are not left on
     * screen, then shows the error message and the empty layout.
     */
    override fun onNetworkError(throwable: Throwable?) {
        reportList.clear()
        showToast(throwable?.message)
        swipeRefreshLayout.isRefreshing = false
        dataAdapter.notifyDataSetChanged()
        this.recyclerView.visibility = View.GONE
        findViewById<View>(R.id.empty_layout).visibility = View.VISIBLE
    }

    /**
     * Only this concrete presenter is ever bound to the page.
     */
    override fun setPresenter() {
        presenter = PartyReportListPresenter()
    }


    /**
     * Inner class so it can read the activity's reportList, iconResourceList, resources and intent
     * directly.
     */
    inner class ReportListDataAdapter : RecyclerView.Adapter<ReportListDataAdapter.DataViewHolder>() {

        override fun getItemCount(): Int {
            return reportList.size
        }

        override fun onCreateViewHolder(parent: ViewGroup, i: Int): DataViewHolder {
            val itemView = LayoutInflater.from(context).inflate(R.layout.recycler_party_report_list_item, parent, false)
            return DataViewHolder(itemView)
        }

        override fun onBindViewHolder(viewHolder: DataViewHolder, position: Int) {
            val bean = reportList[position]
            viewHolder.textView.text = bean.itemTypeName
            // The modulo wraps large item types around the 18 icons: itemType 1 gives index 0, and
            // itemType 20 gives 19 % 18 = 1, the second icon.
            val resource = iconResourceList[(bean.itemType - 1) % iconResourceList.size]
            // Items whose isNeed is false are red while finishStatus is 0 and green for any other
            // value; items whose isNeed is true are green only at finishStatus 1 and black
            // otherwise.
            if (!bean.isNeed) {
                if (bean.finishStatus == 0) {
                    viewHolder.imageView.setImageResource(resource.redIconRes)
                    viewHolder.textView.setTextColor(resources.getColor(R.color.color_party_report_detail_red))
                } else {
                    viewHolder.imageView.setImageResource(resource.greenIconRes)
                    viewHolder.textView.setTextColor(resources.getColor(R.color.color_party_report_detail_green))
                }
            } else {
                if (bean.finishStatus == 1) {
                    viewHolder.imageView.setImageResource(resource.greenIconRes)
                    viewHolder.textView.setTextColor(resources.getColor(R.color.color_party_report_detail_green))
                } else {
                    viewHolder.imageView.setImageResource(resource.blackIconRes)
                    viewHolder.textView.setTextColor(resources.getColor(R.color.color_black_333333))
                }
            }

            // The listener captures this bean, so a recycled holder sends the item it was last
            // bound to. The detail page gets the isNeed flag, the caller's "name" extra and the
            // list id as a string.
            viewHolder.itemView.setOnClickListener {
                ARouter.getInstance().build("/service/reportDetail")
                        .withBoolean("isNeed", bean.isNeed)
                        .withString("name", intent.getStringExtra("name"))
                        .withString("listId", bean.dutyListId.toString())
                        .navigation()
            }
        }

        /**
         * Looks up the label and icon once per inflated row, so binding does not search the view
         * tree again.
         */
        inner class DataViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            var textView: TextView = itemView.findViewById(R.id.report_list_item_text)
            var imageView: ImageView = itemView.findViewById(R.id.report_list_item_image)

        }

    }

    /**
     * A plain pair of drawable sets per tile; binding picks among them by the item's isNeed and
     * finishStatus, not by the type field.
     */
    class IconResource {
        var redIconRes: Int = 0
        var greenIconRes: Int = 0
        var blackIconRes: Int = 0

        /**
         * 0代表默认（红/绿图标）  1 无红色图标（绿/黑图标）
         */
        var type: Int = 0
    }

    /**
     * A swipe reloads the year already shown without moving the calendar.
     */
    override fun onRefresh() {
        refreshData()
    }

}
