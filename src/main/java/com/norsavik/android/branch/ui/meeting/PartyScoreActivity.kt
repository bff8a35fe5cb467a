/*
 * Shows a member's scores for one of five recent years, either month by month, quarter by quarter,
 * or as a single yearly breakdown. Two header popups switch the grouping and the year, and a swipe
 * gesture reloads. Every change goes through refreshData: it shows the spinner, then clears all
 * shared lists and maps and asks the presenter for the chosen grouping. The presenter answers
 * through showMonthScore, showQuarterScore or showYearScore, which flatten the beans into row
 * lists that the three inner adapters read directly. Month and quarter rows with status 2 expand
 * and collapse by moving a detail bean between the row list and a key map.
 */
package com.norsavik.android.branch.ui.meeting

import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.PopupMenu
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.alibaba.android.arouter.facade.annotation.Route
import com.norsavik.android.branch.R
import com.norsavik.android.branch.model.bean.PartyScoreMonthBean
import com.norsavik.android.branch.model.bean.PartyScoreQuarterBean
import com.norsavik.android.branch.model.bean.PartyScoreYearBean
import com.norsavik.android.libarch.mvp.BaseActivity

import java.util.Calendar
import java.util.LinkedList

import kotlin.random.Random

/**
 * Registered with ARouter under this path, so other modules can open the screen by route string
 * rather than by class reference.
 */
@Route(path = "/branch/partyScore", name = "党员积分-甘肃")
class PartyScoreActivity : BaseActivity<PartyScoreContract.Presenter>(), PartyScoreContract.View, SwipeRefreshLayout.OnRefreshListener {
    /**
     * Supplies the presenter whose loadMonthScore, loadQuarterScore and loadYearScore results come
     * back through the View callbacks further down.
     */
    override fun setPresenter() {
        presenter = PartyScorePresenter()
    }

    /**
     * Index into partyScoreTypeList and into the type popup's item order: 0 is month, 1 is
     * quarter, 2 is year. reloadData treats any value other than 0 and 1 as year.
     */
    private var currentScoreType: Int = 0
    /**
     * Index into partyScoreYearList, not a year value. 0 is the current year and 4 is four years
     * back, so it must stay within 0..4.
     */
    private var currentScoreYear: Int = 0

    private var recyclerView: RecyclerView? = null

    /**
     * Null until onCreate finds it. refreshData posts the reload through this view, so nothing
     * loads while it is null.
     */
    var swipeRefreshLayout: SwipeRefreshLayout? = null

    /**
     * Filled once in init, newest year first; currentScoreYear indexes into it.
     */
    private val partyScoreYearList: ArrayList<Int> = ArrayList()
    /**
     * Holds string resource ids. They are used both as labels and as popup item ids.
     */
    private val partyScoreTypeList: ArrayList<Int> = ArrayList()

    /**
     * The three adapters are created on first use and reused for the life of the activity; each
     * process* method reattaches its own adapter once its list is filled.
     */
    private val yearAdapter by lazy {
        return@lazy PartyScoreYearDataAdapter()
    }

    private val monthAdapter by lazy {
        return@lazy PartyScoreMonthDataAdapter()
    }

    private val quarterAdapter by lazy {
        return@lazy PartyScoreQuarterDataAdapter()
    }

    /**
     * Runs when the activity object is constructed, so the five years are fixed from the clock at
     * that moment and do not roll over while the screen stays open.
     */
    init {
        val calendar = Calendar.getInstance()

        partyScoreYearList.add(calendar.get(Calendar.YEAR))
        partyScoreYearList.add(calendar.get(Calendar.YEAR) - 1)
        partyScoreYearList.add(calendar.get(Calendar.YEAR) - 2)
        partyScoreYearList.add(calendar.get(Calendar.YEAR) - 3)
        partyScoreYearList.add(calendar.get(Calendar.YEAR) - 4)

        partyScoreTypeList.add(R.string.party_score_type_month)
        partyScoreTypeList.add(R.string.party_score_type_quarter)
        partyScoreTypeList.add(R.string.party_score_type_year)
    }

    /**
     * Flattened rows for the year view; each bean's type field is the row's view type, chosen in
     * processYearData.
     */
    private val partyScoreYearDataList: ArrayList<PartyScoreYearBean> = ArrayList()
    /**
     * Visible month rows, in display order. A detail bean is inserted at an index right after its
     * main row when expanded and removed from there when collapsed.
     */
    private val partyScoreMonthDataList: LinkedList<PartyScoreMonthBean> = LinkedList()
    /**
     * Holds a collapsed detail bean under its main row's random key. A key is present here exactly
     * while that row is collapsed, and the adapters read the arrow state from that.
     */
    private val partyScoreMonthMap: HashMap<Long, PartyScoreMonthBean> = HashMap()
    /**
     * Visible quarter rows; these are kept in step with partyScoreQuarterMap in the same way as
     * the month pair.
     */
    private val partyScoreQuarterDataList: LinkedList<PartyScoreQuarterBean> = LinkedList()
    /**
     * Parks collapsed quarter detail beans by the main row's random key; an absent key means that
     * quarter is currently expanded.
     */
    private val partyScoreQuarterMap: HashMap<Long, PartyScoreQuarterBean> = HashMap()

    /**
     * Builds the grouping popup with three items. Each item's id is the string resource and its
     * order is the list index, and onTypeMenuItemSelected reads the order back as the new
     * currentScoreType.
     */
    private fun showTypeMenu(it: View) {
        val menu = PopupMenu(this, it)

        menu.menu.add(0, partyScoreTypeList [0], 0, getString(partyScoreTypeList [0]))
        menu.menu.add(0, partyScoreTypeList [1], 1, getString(partyScoreTypeList [1]))
        menu.menu.add(0, partyScoreTypeList [2], 2, getString(partyScoreTypeList [2]))
        // getItem works by position. Items were added with orders 0, 1, 2 in sequence, so the
        // position equals the index and the current grouping shows as checked.
        menu.menu.getItem(currentScoreType).isChecked = true
        menu.menu.getItem(currentScoreType).isCheckable = true

        menu.setOnMenuItemClickListener {
            return@setOnMenuItemClickListener this.onTypeMenuItemSelected(it)
        }

        menu.show()
    }

    /**
     * Reloads only when the chosen order differs from the current index, so picking the already
     * checked grouping does nothing. It returns false whether or not anything changed.
     */
    private fun onTypeMenuItemSelected(it: MenuItem): Boolean {
        if (currentScoreType != it.order) {
            currentScoreType = it.order
            refreshData()
        }
        return false
    }

    /**
     * Builds the year popup the same way. The item id is the year value, the title is its text and
     * the order is the index into partyScoreYearList.
     */
    private fun showYearMenu(it: View) {
        val menu = PopupMenu(this, it)

        menu.menu.add(0, partyScoreYearList [0], 0, partyScoreYearList [0].toString())
        menu.menu.add(0, partyScoreYearList [1], 1, partyScoreYearList [1].toString())
        menu.menu.add(0, partyScoreYearList [2], 2, partyScoreYearList [2].toString())
        menu.menu.add(0, partyScoreYearList [3], 3, partyScoreYearList [3].toString())
        menu.menu.add(0, partyScoreYearList [4], 4, partyScoreYearList [4].toString())
        menu.menu.getItem(currentScoreYear).isChecked = true
        menu.menu.getItem(currentScoreYear).isCheckable = true

        menu.setOnMenuItemClickListener {
            return@setOnMenuItemClickListener this.onYearMenuItemSelected(it)
        }

        menu.show()
    }

    /**
     * Stores the item order, which is an index and not the year itself. It reloads only on a
     * change; for example, picking the third entry sets currentScoreYear to 2, which is the
     * current year minus 2.
     */
    private fun onYearMenuItemSelected(it: MenuItem): Boolean {
        if (currentScoreYear != it.order) {
            currentScoreYear = it.order
            refreshData()
        }
        return false
    }

    private fun onTypeClick(it: View) {
        showTypeMenu(it)
    }

    private fun onYearClick(it: View) {
        showYearMenu(it)
    }

    /**
     * Sorts the months ascending, then adds one visible row per month. A month with status 2 gets
     * a new summary row plus a detail bean parked in the map, so it starts collapsed. For example,
     * months 3, 1, 2 with statuses 2, 1, 2 become: summary 1 (key k1), month 2 as it arrived,
     * summary 3 (key k3), with the map holding {k1: detail 1, k3: detail 3}.
     */
    private fun processMonthData(monthScoreData: ArrayList<PartyScoreMonthBean>) {
        if (monthScoreData.size > 1) {
            monthScoreData.sortBy {
                return@sortBy it.month
            }
        }
        for (monthData in monthScoreData) {
            if (2 == monthData.monthStatus) {
                // The key is drawn from 0 until 100000. It is the only link between a summary row
                // and its parked detail bean, and the click handler captures it.
                val key = Random.nextLong(100000)
                // The summary's type is left as the bean's default; the month adapter builds a
                // main row only for view type 0 and a detail row for anything else.
                val mainData = PartyScoreMonthBean()

                mainData.random = key
                mainData.month = monthData.month
                mainData.total = monthData.total
                mainData.monthStatus = monthData.monthStatus

                partyScoreMonthDataList.add(mainData)

                // The detail row stays in the map under the main row's key while collapsed
                monthData.type = 1
                partyScoreMonthMap[key] = monthData
            } else {
                // Months whose status is not 2 go in exactly as received. Their own type picks the
                // row layout, and they carry no key, so clicks on them are ignored.
                partyScoreMonthDataList.add(monthData)
            }
        }

        // The adapter is attached only after the list is complete, so the first bind sees every
        // row.
        recyclerView?.adapter = monthAdapter
    }

    /**
     * Same summary-and-detail split as the months, keyed by quarter. It also sorts each quarter's
     * monthList by month in place, so the detail row shows its months in ascending order.
     */
    private fun processQuarterData(quarterScoreData: ArrayList<PartyScoreQuarterBean>) {
        if (quarterScoreData.size > 1) {
            quarterScoreData.sortBy {
                return@sortBy it.quarter
            }
        }
        for (quarterData in quarterScoreData) {
            val monthList = quarterData.monthList
            if (monthList.size > 1) {
                monthList.sortBy {
                    return@sortBy it.month
                }
            }
            if (2 == quarterData.quarterStatus) {
                val key = Random.nextLong(100000)
                // The summary copies only the quarter-level fields. The monthList stays on the
                // detail bean, which is what the detail row reads.
                val mainData = PartyScoreQuarterBean()

                mainData.random = key
                mainData.total = quarterData.total
                mainData.quarter = quarterData.quarter
                mainData.quarterStatus = quarterData.quarterStatus
                mainData.quarterPartySession = quarterData.quarterPartySession
                mainData.quarterPartyMeeting = quarterData.quarterPartyMeeting

                partyScoreQuarterDataList.add(mainData)

                // Marked as the detail view type and parked under the summary's key, so each
                // status 2 quarter starts collapsed.
                quarterData.type = 1
                partyScoreQuarterMap[key] = quarterData
            } else {
                // Quarters whose status is not 2 are shown as received, with no key, and cannot
                // expand.
                partyScoreQuarterDataList.add(quarterData)
            }
        }

        recyclerView?.adapter = quarterAdapter
    }

    /**
     * Turns one year bean into a list of rows whose type chooses the layout: 0 is the total, 1 is
     * a heading with a score, 2 is the four averages, 3 is the five base scores, and 4 is
     * description text. Status 2 gives five rows, plus two for each non-empty add or subtract
     * description, so five to nine rows in all.
     */
    private fun processYearData(yearScoreData: PartyScoreYearBean) {
        if (2 == yearScoreData.yearStatus) {
            var year = PartyScoreYearBean()
            year.type = 0
            // The total row prints its text unchanged, so the unit is appended here; type 1 rows
            // get the unit added in onBindViewHolder instead.
            year.total = "${yearScoreData.total}分"
            partyScoreYearDataList.add(year)

            year = PartyScoreYearBean()
            year.type = 1
            year.content = getString(R.string.party_score_year_job)
            // The job heading shows averageTotal as its score, and the following type 2 row lists
            // the four averages behind it.
            year.total = yearScoreData.averageTotal
            partyScoreYearDataList.add(year)

            year = PartyScoreYearBean()
            year.type = 2
            year.averageJob = yearScoreData.averageJob
            year.averageTeam = yearScoreData.averageTeam
            year.averageBear = yearScoreData.averageBear
            year.averageServer = yearScoreData.averageServer
            partyScoreYearDataList.add(year)

            year = PartyScoreYearBean()
            year.type = 1
            // The base heading shows baseTotal, and the following type 3 row carries the five base
            // scores.
            year.total = yearScoreData.baseTotal
            year.content = getString(R.string.party_score_year_base)
            partyScoreYearDataList.add(year)

            year = PartyScoreYearBean()
            year.type = 3
            year.basePlatform = yearScoreData.basePlatform
            year.basePartyDay = yearScoreData.basePartyDay
            year.basePartyMeeting = yearScoreData.basePartyMeeting
            year.basePartySession = yearScoreData.basePartySession
            year.basePowerful = yearScoreData.basePowerful
            partyScoreYearDataList.add(year)

            // The add heading and its description appear only when the description is non-empty. A
            // yearAdd score with an empty description is therefore not shown at all.
            if (!yearScoreData.yearAddDesc.isNullOrEmpty()) {
                year = PartyScoreYearBean()
                year.type = 1
                year.total = yearScoreData.yearAdd
                year.content = getString(R.string.party_score_year_add)
                partyScoreYearDataList.add(year)

                year = PartyScoreYearBean()
                year.type = 4
                year.content = yearScoreData.yearAddDesc
                partyScoreYearDataList.add(year)
            }

            // Same rule for subtraction: no description means neither the yearSub heading nor its
            // text row is added.
            if (!yearScoreData.yearSubDesc.isNullOrEmpty()) {
                year = PartyScoreYearBean()
                year.type = 1
                year.total = yearScoreData.yearSub
                year.content = getString(R.string.party_score_year_sub)
                partyScoreYearDataList.add(year)

                year = PartyScoreYearBean()
                year.type = 4
                year.content = yearScoreData.yearSubDesc
                partyScoreYearDataList.add(year)
            }
        } else {
            // Any status other than 2 yields a single total row holding a status word: the pending
            // text for 1 and the paused text for every other value.
            val year = PartyScoreYearBean()
            year.type = 0
            year.total = if (1 == yearScoreData.yearStatus) "待填报" else "暂停"
            partyScoreYearDataList.add(year)
        }

        // Attaching the lazily built year adapter makes it read the rows added above.
        recyclerView?.adapter = yearAdapter
    }

    /**
     * Turns the spinner on at once and runs reloadData 100 ms later on the UI thread, outside the
     * menu or refresh callback that triggered it.
     */
    private fun refreshData() {
        swipeRefreshLayout?.isRefreshing = true
        swipeRefreshLayout?.postDelayed({
            reloadData()
        }, 100)
    }

    /**
     * Resets all state before each request: header labels, both row lists, both key maps, and the
     * year rows. Clearing the maps is needed too, because keys from the previous load would
     * otherwise still be found when rows are bound or clicked.
     */
    private fun reloadData() {
        updateHeader()
        partyScoreYearDataList.clear()
        partyScoreMonthMap.clear()
        partyScoreMonthDataList.clear()
        partyScoreQuarterMap.clear()
        partyScoreQuarterDataList.clear()
        // A fresh adapter over the now empty year list blanks the screen while the request runs.
        // It is a separate instance from yearAdapter.
        recyclerView?.adapter = PartyScoreYearDataAdapter()

        // Dispatches on the grouping index and converts the year index into the actual year value
        // for the presenter.
        when(currentScoreType){
            0 -> {
                presenter.loadMonthScore(partyScoreYearList[currentScoreYear])
            }

            1 -> {
                presenter.loadQuarterScore(partyScoreYearList[currentScoreYear])
            }

            else -> {
                presenter.loadYearScore(partyScoreYearList[currentScoreYear])
            }
        }
    }

    /**
     * Looks the two header labels up on every call. The grouping label comes from its string
     * resource, and the year label is the year value followed by the year suffix.
     */
    private fun updateHeader(){
        var label = findViewById<TextView>(R.id.partyScoreType)
        label.text = getString(partyScoreTypeList[currentScoreType])

        label = findViewById<TextView>(R.id.partyScoreYear)
        label.text = "${partyScoreYearList[currentScoreYear]}年"
    }

    /**
     * There is no empty check here because processYearData always produces at least one row.
     */
    override fun showYearScore(yearScoreData: PartyScoreYearBean) {
        swipeRefreshLayout?.isRefreshing = false
        processYearData(yearScoreData)
    }

    /**
     * On an empty list it only shows a toast. Nothing is processed, so the empty adapter set in
     * reloadData stays on screen.
     */
    override fun showQuarterScore(quarterScoreData: ArrayList<PartyScoreQuarterBean>) {
        swipeRefreshLayout?.isRefreshing = false
        if (quarterScoreData.isEmpty()) {
            showToast("当年没有积分数据")
        } else {
            processQuarterData(quarterScoreData)
        }
    }

    /**
     * Mirrors showQuarterScore: it stops the spinner first, and an empty result leaves the blank
     * list in place with a toast.
     */
    override fun showMonthScore(monthScoreData: ArrayList<PartyScoreMonthBean>) {
        swipeRefreshLayout?.isRefreshing = false
        if (monthScoreData.isEmpty()) {
            showToast("当年没有积分数据")
        } else {
            processMonthData(monthScoreData)
        }
    }

    /**
     * Stops the spinner so a failed request does not leave it running, then toasts the throwable's
     * message, which may itself be null.
     */
    override fun onNetworkError(throwable: Throwable?) {
        super.onNetworkError(throwable)
        swipeRefreshLayout?.isRefreshing = false
        showToast(throwable?.message)
    }

    /**
     * The order matters. The swipe layout and recycler must be found before refreshData, because
     * the reload is posted through the swipe layout and the process methods set the recycler's
     * adapter.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_party_score)

        // The title extra may be absent; whatever getStringExtra returns is passed on unchanged.
        val title = intent.getStringExtra("title")
        initToolBar(title)

        swipeRefreshLayout = findViewById(R.id.swipe_layout)
        swipeRefreshLayout?.setOnRefreshListener(this)
        swipeRefreshLayout?.setColorSchemeResources(R.color.colorAccent)

        recyclerView = findViewById(R.id.recycler_view)
        recyclerView?.layoutManager = LinearLayoutManager(this)
        // Casts back the manager assigned on the line above, to turn on smooth scrollbars.
        val linearLayoutManager = recyclerView?.layoutManager as LinearLayoutManager
        linearLayoutManager.isSmoothScrollbarEnabled = true

        findViewById<View>(R.id.partyScoreType).setOnClickListener {
            onTypeClick(it)
        }

        findViewById<View>(R.id.partyScoreYear).setOnClickListener {
            onYearClick(it)
        }

        // Fills the header labels immediately; reloadData repeats this after the 100 ms delay.
        updateHeader()
        refreshData()
    }

    /**
     * The pull gesture reloads the current grouping and year unchanged.
     */
    override fun onRefresh() {
        refreshData()
    }

    /**
     * Reads partyScoreYearDataList directly from the activity, so every change to that list must
     * be followed by attaching or notifying an adapter.
     */
    inner class PartyScoreYearDataAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun getItemCount(): Int {
            return partyScoreYearDataList.size
        }

        override fun getItemViewType(position: Int): Int {
            return partyScoreYearDataList[position].type
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val partyScoreYearData = partyScoreYearDataList[position]
            // The holder class was picked from the row's type in onCreateViewHolder, so it tells
            // which bean fields apply to this row.
            if (holder is TotalDataViewHolder) {
                holder.totalScore.text = partyScoreYearData.total
            } else if (holder is BaseDataViewHolder) {
                holder.content.text = partyScoreYearData.content
                holder.score.text = "${partyScoreYearData.total}分"
            } else if (holder is JobDataViewHolder) {
                // The bottom separator is hidden only on the last row, for example on the type 3
                // row when there are no add or subtract rows.
                if (position == partyScoreYearDataList.size - 1) {
                    holder.separator.visibility = View.GONE
                } else {
                    holder.separator.visibility = View.VISIBLE
                }
                holder.jobScore.text = "${partyScoreYearData.averageJob}分"
                holder.teamScore.text = "${partyScoreYearData.averageTeam}分"
                holder.actionScore.text = "${partyScoreYearData.averageBear}分"
                holder.serviceScore.text = "${partyScoreYearData.averageServer}分"
            } else if (holder is StrongDataViewHolder) {
                if (position == partyScoreYearDataList.size - 1) {
                    holder.separator.visibility = View.GONE
                } else {
                    holder.separator.visibility = View.VISIBLE
                }
                holder.platformScore.text = "${partyScoreYearData.basePlatform}分"
                holder.subjectScore.text = "${partyScoreYearData.basePartyDay}分"
                holder.meetingScore.text = "${partyScoreYearData.basePartyMeeting}分"
                holder.classScore.text = "${partyScoreYearData.basePartySession}分"
                holder.strongScore.text = "${partyScoreYearData.basePowerful}分"
            } else if (holder is AddDataViewHolder) {
                if (position == partyScoreYearDataList.size - 1) {
                    holder.separator.visibility = View.GONE
                } else {
                    holder.separator.visibility = View.VISIBLE
                }
                holder.content.text = partyScoreYearData.content
            }
        }

        /**
         * Types 0, 2, 3 and 4 get their own layouts. Every other value, which in practice is the
         * type 1 heading rows, falls through to the heading-with-score layout.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            when (viewType) {
                0 -> {
                    return TotalDataViewHolder(LayoutInflater.from(context).inflate(R.layout.recycler_party_score_year_item_total, parent, false))
                }
                2 -> {
                    return JobDataViewHolder(LayoutInflater.from(context).inflate(R.layout.recycler_party_score_year_item_job, parent, false))
                }
                3 -> {
                    return StrongDataViewHolder(LayoutInflater.from(context).inflate(R.layout.recycler_party_score_year_item_strong, parent, false))
                }
                4 -> {
                    return AddDataViewHolder(LayoutInflater.from(context).inflate(R.layout.recycler_party_score_year_item_add, parent, false))
                }

                else -> {
                    return BaseDataViewHolder(LayoutInflater.from(context).inflate(R.layout.recycler_party_score_year_item_base, parent, false))
                }
            }
        }

        internal inner class TotalDataViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            var totalScore: TextView = itemView.findViewById(R.id.recyclerItemYearScore)
        }

        internal inner class BaseDataViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            var content: TextView = itemView.findViewById(R.id.recyclerItemYearContent)
            var score: TextView = itemView.findViewById(R.id.recyclerItemYearScore)
        }

        internal inner class AddDataViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            var content: TextView = itemView.findViewById(R.id.recyclerItemYearContent)
            var separator: View = itemView.findViewById(R.id.recyclerItemBottomSeparator)
        }

        internal inner class JobDataViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            var jobScore: TextView = itemView.findViewById(R.id.recyclerItemYear_Job_Score)
            var teamScore: TextView = itemView.findViewById(R.id.recyclerItemYear_Team_Score)
            var actionScore: TextView = itemView.findViewById(R.id.recyclerItemYear_Action_Score)
            var serviceScore: TextView = itemView.findViewById(R.id.recyclerItemYear_Service_Score)
            var separator: View = itemView.findViewById(R.id.recyclerItemBottomSeparator)
        }

        internal inner class StrongDataViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            var platformScore: TextView = itemView.findViewById(R.id.recyclerItemYear_Platform_Score)
            var subjectScore: TextView = itemView.findViewById(R.id.recyclerItemYear_Subject_Score)
            var meetingScore: TextView = itemView.findViewById(R.id.recyclerItemYear_Meeting_Score)
            var classScore: TextView = itemView.findViewById(R.id.recyclerItemYear_Class_Score)
            var strongScore: TextView = itemView.findViewById(R.id.recyclerItemYear_Strong_Score)
            var separator: View = itemView.findViewById(R.id.recyclerItemBottomSeparator)
        }
    }

    /**
     * Rows come from partyScoreMonthDataList; view type 0 builds a month summary row and any other
     * type builds a detail row.
     */
    inner class PartyScoreMonthDataAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun getItemCount(): Int {
            return partyScoreMonthDataList.size
        }

        override fun getItemViewType(position: Int): Int {
            return partyScoreMonthDataList[position].type
        }

        /**
         * A status 2 main row shows its score and an arrow. The arrow points down while the detail
         * is parked in the map, meaning collapsed; once the detail is out of the map, the arrow
         * points up and the separator is hidden so the row joins its detail row visually. Other
         * statuses hide the arrow and show the status text instead of a score.
         */
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val monthData = partyScoreMonthDataList[position]
            if (holder is MainDataViewHolder) {
                val key = monthData.random
                holder.separator.visibility = View.VISIBLE
                holder.monthText.text = "${monthData.month}月份"
                if (monthData.monthStatus == 2) {
                    holder.statusImage.visibility = View.VISIBLE
                    holder.scoreText.text = "${monthData.total}分"
                    if (null != partyScoreMonthMap[key]) {
                        holder.statusImage.setImageResource(R.drawable.gray_arrow_down)
                    } else {
                        holder.separator.visibility = View.GONE
                        holder.statusImage.setImageResource(R.drawable.gray_arrow_up)
                    }
                } else {
                    holder.statusImage.visibility = View.INVISIBLE
                    holder.scoreText.text = if (1 == monthData.monthStatus) "待填报" else "暂停"
                }
                // The listener is rebound on every bind, so the captured bean and key always
                // belong to the row currently at this position.
                holder.itemView.setOnClickListener {
                    onItemClick(monthData, holder, this@PartyScoreActivity, key, it)
                }
            } else if (holder is SubDataViewHolder) {
                // A detail row shows six of the month's category scores, each with the unit
                // appended.
                holder.jobScore.text = "${monthData.monthJob}分"
                holder.teamScore.text = "${monthData.monthTeam}分"
                holder.actionScore.text = "${monthData.monthBear}分"
                holder.serviceScore.text = "${monthData.monthServer}分"
                holder.platformScore.text = "${monthData.monthPlatform}分"
                holder.subjectScore.text = "${monthData.monthPartyDay}分"
            }
        }

        /**
         * Only status 2 rows toggle. The position is read at tap time, and the action runs 50 ms
         * later after checking the map state again. For example, if two quick taps on a collapsed
         * row both queue an expand, the first removes the key from the map, and the second then
         * finds it absent and does nothing.
         */
        private fun onItemClick(monthData: PartyScoreMonthBean, holder: RecyclerView.ViewHolder, activity: PartyScoreActivity, id: Long, view: View) {
            if (2 != monthData.monthStatus) {
                return
            }

            val adapterPosition = (holder as MainDataViewHolder).adapterPosition
            if (null != activity.partyScoreMonthMap[id]) {
                activity.recyclerView?.postDelayed({
                    if (null != activity.partyScoreMonthMap[id]) {
                        expandMonth(activity, adapterPosition, id)
                    }
                }, 50)
            } else {
                activity.recyclerView?.postDelayed({
                    if (null == activity.partyScoreMonthMap[id]) {
                        collapseMonth(activity, id, adapterPosition)
                    }
                }, 50)
            }
        }

        /**
         * Moves the detail from the map into the list directly below its main row. For example,
         * with the main row at 2, the detail goes to 3 and every later row shifts down by one.
         * Rebinding position 2 flips the arrow and hides the separator, because binding reads the
         * map.
         */
        private fun expandMonth(activity: PartyScoreActivity, i: Int, id: Long) {
            val nextIndex = i + 1
            val subData = activity.partyScoreMonthMap.remove(id)
            // The non-null assertion depends on the caller's check that the key is still in the
            // map.
            activity.partyScoreMonthDataList.add(nextIndex, subData!!)
            activity.monthAdapter.notifyItemChanged(i)
            activity.monthAdapter.notifyItemInserted(nextIndex)
            activity.recyclerView?.postDelayed({
                scrollToNextRow(activity, i)
            }, 50)
        }

        /**
         * Scrolls only when the new detail row is exactly the last visible one, which means it
         * sits at the bottom edge. For example, with the main row at 6 and last visible 7, row 7
         * is brought to the top with no offset.
         */
        private fun scrollToNextRow(activity: PartyScoreActivity, i: Int) {
            val linearLayoutManager = activity.recyclerView?.layoutManager as LinearLayoutManager
            val position = linearLayoutManager.findLastVisibleItemPosition()
            val nextIndex = i + 1
            if (position == nextIndex) {
                (activity.recyclerView?.layoutManager as LinearLayoutManager).scrollToPositionWithOffset(nextIndex, 0)
            }
        }

        /**
         * This assumes the detail sits directly after its main row at i + 1. It puts the detail
         * back under the same key, so the next tap expands it again.
         */
        private fun collapseMonth(activity: PartyScoreActivity, id: Long, i: Int) {
            val nextIndex = i + 1
            val subData = activity.partyScoreMonthDataList.removeAt(nextIndex)
            activity.partyScoreMonthMap[id] = subData
            activity.monthAdapter.notifyItemChanged(i)
            activity.monthAdapter.notifyItemRemoved(nextIndex)
        }

        /**
         * Type 0 gets the month summary layout; everything else gets the six-score detail layout.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            return if (viewType == 0) {
                MainDataViewHolder(LayoutInflater.from(context).inflate(R.layout.recycler_party_score_month_item_main, parent, false))
            } else {
                SubDataViewHolder(LayoutInflater.from(context).inflate(R.layout.recycler_party_score_month_item_sub, parent, false))
            }
        }

        internal inner class MainDataViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            var monthText: TextView = itemView.findViewById(R.id.recyclerItemMonth)
            var scoreText: TextView = itemView.findViewById(R.id.recyclerItemMonthScore)
            var statusImage: ImageView = itemView.findViewById(R.id.recyclerItemMonthStatus)
            var separator: View = itemView.findViewById(R.id.recyclerItemMonthSeparator)
        }

        internal inner class SubDataViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            var jobScore: TextView = itemView.findViewById(R.id.recyclerItemMonth_Job_Score)
            var teamScore: TextView = itemView.findViewById(R.id.recyclerItemMonth_Team_Score)
            var actionScore: TextView = itemView.findViewById(R.id.recyclerItemMonth_Action_Score)
            var serviceScore: TextView = itemView.findViewById(R.id.recyclerItemMonth_Service_Score)
            var platformScore: TextView = itemView.findViewById(R.id.recyclerItemMonth_Platform_Score)
            var subjectScore: TextView = itemView.findViewById(R.id.recyclerItemMonth_Subject_Score)
        }
    }

    /**
     * Quarter twin of the month adapter, reading partyScoreQuarterDataList and
     * partyScoreQuarterMap. The detail row lists up to three months of the quarter.
     */
    inner class PartyScoreQuarterDataAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun getItemCount(): Int {
            return partyScoreQuarterDataList.size
        }

        override fun getItemViewType(position: Int): Int {
            return partyScoreQuarterDataList[position].type
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val quarterData = partyScoreQuarterDataList[position]
            // The main row shows "Q" and the quarter number. For status 2 the score text is hidden
            // and only the arrow shows, down when collapsed and up when expanded. Other statuses
            // show the status text and hide the arrow.
            if (holder is MainDataViewHolder) {
                val key = quarterData.random
                holder.separator.visibility = View.VISIBLE
                holder.quarterText.text = "Q" + quarterData.quarter
                if (quarterData.quarterStatus == 2) {
                    holder.statusImage.visibility = View.VISIBLE
                    holder.scoreText.visibility = View.INVISIBLE

                    if (null != partyScoreQuarterMap[key]) {
                        holder.statusImage.setImageResource(R.drawable.gray_arrow_down)
                    } else {
                        holder.separator.visibility = View.GONE
                        holder.statusImage.setImageResource(R.drawable.gray_arrow_up)
                    }
                } else {
                    holder.scoreText.visibility = View.VISIBLE
                    holder.statusImage.visibility = View.INVISIBLE
                    holder.scoreText.text = if (1 == quarterData.quarterStatus) "待填报" else "暂停"
                }
                // Rebound on each bind so the captured quarter bean and key match this position.
                holder.itemView.setOnClickListener {
                    onItemClick(quarterData, holder, this@PartyScoreActivity, key, it)
                }
            } else if (holder is SubDataViewHolder) {
                // Meeting and session scores come from the quarter itself; the slots below show
                // its months.
                holder.meetingScore.text = "${quarterData.quarterPartyMeeting}分"
                holder.classScore.text = "${quarterData.quarterPartySession}分"

                // All three month slots are hidden first, because a recycled holder may still show
                // months from a quarter that had more of them.
                for (root in holder.subRoots) {
                    root.visibility = View.GONE
                }

                // Slots 0 to 2 are filled from the sorted monthList; any month past the third is
                // not shown. A month with status 2 shows its four scores, and any other status
                // shows its status text in place of the scores.
                if (0 < quarterData.monthList.size) {
                    holder.subRoots[0].visibility = View.VISIBLE
                    holder.monthOrders[0].text = "${quarterData.monthList[0].month}月"

                    if (2 == quarterData.monthList[0].monthStatus) {
                        holder.monthTexts[0].visibility = View.VISIBLE
                        holder.monthStatuses[0].visibility = View.GONE

                        holder.jobScores[0].text = "${quarterData.monthList[0].monthJob}分"
                        holder.teamScores[0].text = "${quarterData.monthList[0].monthTeam}分"
                        holder.actionScores[0].text = "${quarterData.monthList[0].monthBear}分"
                        holder.serviceScores[0].text = "${quarterData.monthList[0].monthServer}分"
                    } else {
                        holder.monthTexts[0].visibility = View.GONE
                        holder.monthStatuses[0].visibility = View.VISIBLE

                        holder.monthStatuses[0].text = if (1 == quarterData.monthList[0].monthStatus) "待填报" else "暂停"
                    }
                }

                // Second slot, shown only when the quarter has at least two months, with the same
                // score or status choice.
                if (1 < quarterData.monthList.size) {
                    holder.subRoots[1].visibility = View.VISIBLE
                    holder.monthOrders[1].text = "${quarterData.monthList[1].month}月"

                    if (2 == quarterData.monthList[1].monthStatus) {
                        holder.monthTexts[1].visibility = View.VISIBLE
                        holder.monthStatuses[1].visibility = View.GONE

                        holder.jobScores[1].text = "${quarterData.monthList[1].monthJob}分"
                        holder.teamScores[1].text = "${quarterData.monthList[1].monthTeam}分"
                        holder.actionScores[1].text = "${quarterData.monthList[1].monthBear}分"
                        holder.serviceScores[1].text = "${quarterData.monthList[1].monthServer}分"
                    } else {
                        holder.monthTexts[1].visibility = View.GONE
                        holder.monthStatuses[1].visibility = View.VISIBLE

                        holder.monthStatuses[1].text = if (1 == quarterData.monthList[1].monthStatus) "待填报" else "暂停"
                    }
                }

                // Third slot, shown only when there are at least three months.
                if (2 < quarterData.monthList.size) {
                    holder.subRoots[2].visibility = View.VISIBLE
                    holder.monthOrders[2].text = "${quarterData.monthList[2].month}月"

                    if (2 == quarterData.monthList[2].monthStatus) {
                        holder.monthTexts[2].visibility = View.VISIBLE
                        holder.monthStatuses[2].visibility = View.GONE

                        holder.jobScores[2].text = "${quarterData.monthList[2].monthJob}分"
                        holder.teamScores[2].text = "${quarterData.monthList[2].monthTeam}分"
                        holder.actionScores[2].text = "${quarterData.monthList[2].monthBear}分"
                        holder.serviceScores[2].text = "${quarterData.monthList[2].monthServer}分"
                    } else {
                        holder.monthTexts[2].visibility = View.GONE
                        holder.monthStatuses[2].visibility = View.VISIBLE

                        holder.monthStatuses[2].text = if (1 == quarterData.monthList[2].monthStatus) "待填报" else "暂停"
                    }
                }
            }
        }

        /**
         * Same delayed, re-checked toggle as the month adapter, applied to the quarter list and
         * map. Quarters whose status is not 2 ignore taps.
         */
        private fun onItemClick(quarterData: PartyScoreQuarterBean, holder: RecyclerView.ViewHolder, activity: PartyScoreActivity, id: Long, view: View) {
            if (2 != quarterData.quarterStatus) {
                return
            }

            val adapterPosition = (holder as MainDataViewHolder).adapterPosition
            if (null != activity.partyScoreQuarterMap[id]) {
                activity.recyclerView?.postDelayed({
                    if (null != activity.partyScoreQuarterMap[id]) {
                        expandQuarter(activity, adapterPosition, id)
                    }
                }, 50)
            } else {
                activity.recyclerView?.postDelayed({
                    if (null == activity.partyScoreQuarterMap[id]) {
                        collapseQuarter(activity, id, adapterPosition)
                    }
                }, 50)
            }
        }

        /**
         * Moves the quarter detail from the map to just below its main row, rebinds the main row
         * to flip the arrow, then checks whether to scroll.
         */
        private fun expandQuarter(activity: PartyScoreActivity, i: Int, id: Long) {
            val nextIndex = i + 1
            val subData = activity.partyScoreQuarterMap.remove(id)
            activity.partyScoreQuarterDataList.add(nextIndex, subData!!)
            activity.quarterAdapter.notifyItemChanged(i)
            activity.quarterAdapter.notifyItemInserted(nextIndex)
            activity.recyclerView?.postDelayed({
                scrollToNextRow(activity, i)
            }, 50)
        }

        /**
         * Brings the detail row to the top only when it is the last visible row.
         */
        private fun scrollToNextRow(activity: PartyScoreActivity, i: Int) {
            val linearLayoutManager = activity.recyclerView?.layoutManager as LinearLayoutManager
            val position = linearLayoutManager.findLastVisibleItemPosition()
            val nextIndex = i + 1
            if (position == nextIndex) {
                (activity.recyclerView?.layoutManager as LinearLayoutManager).scrollToPositionWithOffset(nextIndex, 0)
            }
        }

        /**
         * Removes the row at i + 1, which is assumed to be this quarter's detail, and parks it
         * back under its key.
         */
        private fun collapseQuarter(activity: PartyScoreActivity, id: Long, i: Int) {
            val nextIndex = i + 1
            val subData = activity.partyScoreQuarterDataList.removeAt(nextIndex)
            activity.partyScoreQuarterMap[id] = subData
            activity.quarterAdapter.notifyItemChanged(i)
            activity.quarterAdapter.notifyItemRemoved(nextIndex)
        }

        /**
         * Type 0 gets the quarter summary layout; any other type gets the detail layout with three
         * month slots.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            return if (viewType == 0) {
                MainDataViewHolder(LayoutInflater.from(context).inflate(R.layout.recycler_party_score_quarter_item_main, parent, false))
            } else {
                SubDataViewHolder(LayoutInflater.from(context).inflate(R.layout.recycler_party_score_quarter_item_sub, parent, false))
            }
        }

        internal inner class MainDataViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            var quarterText: TextView = itemView.findViewById(R.id.recyclerItemQuarter)
            var scoreText: TextView = itemView.findViewById(R.id.recyclerItemQuarterScore)
            var statusImage: ImageView = itemView.findViewById(R.id.recyclerItemQuarterStatus)
            var separator: View = itemView.findViewById(R.id.recyclerItemQuarterSeparator)
        }

        /**
         * Each list holds three views in month order, so index n is the (n + 1)th month of the
         * quarter. onBindViewHolder relies on all eight lists lining up by index.
         */
        internal inner class SubDataViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            var meetingScore: TextView = itemView.findViewById(R.id.recyclerItemQuarter_Meeting_Score)
            var classScore: TextView = itemView.findViewById(R.id.recyclerItemQuarter_Class_Score)
            var subRoots: ArrayList<View> = ArrayList(3)
            var monthTexts: ArrayList<View> = ArrayList(3)
            var monthOrders: ArrayList<TextView> = ArrayList(3)
            var monthStatuses: ArrayList<TextView> = ArrayList(3)
            var jobScores: ArrayList<TextView> = ArrayList(3)
            var teamScores: ArrayList<TextView> = ArrayList(3)
            var actionScores: ArrayList<TextView> = ArrayList(3)
            var serviceScores: ArrayList<TextView> = ArrayList(3)

            /**
             * The views are added in slot order 1, 2, 3, which keeps indices 0, 1, 2 in step
             * across the lists.
             */
            init {
                subRoots.add(itemView.findViewById(R.id.recyclerItemQuarter_Sub_Root_1))
                subRoots.add(itemView.findViewById(R.id.recyclerItemQuarter_Sub_Root_2))
                subRoots.add(itemView.findViewById(R.id.recyclerItemQuarter_Sub_Root_3))

                monthTexts.add(itemView.findViewById(R.id.recyclerItemQuarter_Month_1_Text))
                monthTexts.add(itemView.findViewById(R.id.recyclerItemQuarter_Month_2_Text))
                monthTexts.add(itemView.findViewById(R.id.recyclerItemQuarter_Month_3_Text))

                monthOrders.add(itemView.findViewById(R.id.recyclerItemQuarter_Month_1_Order))
                monthOrders.add(itemView.findViewById(R.id.recyclerItemQuarter_Month_2_Order))
                monthOrders.add(itemView.findViewById(R.id.recyclerItemQuarter_Month_3_Order))

                monthStatuses.add(itemView.findViewById(R.id.recyclerItemQuarter_Month_1_Status))
                monthStatuses.add(itemView.findViewById(R.id.recyclerItemQuarter_Month_2_Status))
                monthStatuses.add(itemView.findViewById(R.id.recyclerItemQuarter_Month_3_Status))

                jobScores.add(itemView.findViewById(R.id.recyclerItemQuarter_Job_Score_1))
                jobScores.add(itemView.findViewById(R.id.recyclerItemQuarter_Job_Score_2))
                jobScores.add(itemView.findViewById(R.id.recyclerItemQuarter_Job_Score_3))

                teamScores.add(itemView.findViewById(R.id.recyclerItemQuarter_Team_Score_1))
                teamScores.add(itemView.findViewById(R.id.recyclerItemQuarter_Team_Score_2))
                teamScores.add(itemView.findViewById(R.id.recyclerItemQuarter_Team_Score_3))

                actionScores.add(itemView.findViewById(R.id.recyclerItemQuarter_Action_Score_1))
                actionScores.add(itemView.findViewById(R.id.recyclerItemQuarter_Action_Score_2))
                actionScores.add(itemView.findViewById(R.id.recyclerItemQuarter_Action_Score_3))

                serviceScores.add(itemView.findViewById(R.id.recyclerItemQuarter_Service_Score_1))
                serviceScores.add(itemView.findViewById(R.id.recyclerItemQuarter_Service_Score_2))
                serviceScores.add(itemView.findViewById(R.id.recyclerItemQuarter_Service_Score_3))
            }
        }
    }
}
