/*
 * Shows one evaluation result: a pie chart of five level shares, a count per level, and a list of
 * comment responses. On create it sets up the chart and the list, then reads "infoId" from the
 * intent and asks the presenter to load it. The presenter answers through showResult, which fills
 * the list and passes levelInfo to showLevelStatistics to build the slices and count labels. A
 * failed request instead reveals the empty-state layout. The views must be set up before the load
 * starts, because the callback reads pieChart, recyclerView and adapter.
 */
package com.norsavik.android.branch.ui.da

import android.graphics.Color
import android.os.Bundle
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager

import com.alibaba.android.arouter.facade.annotation.Route
import com.norsavik.android.branch.R
import com.norsavik.android.branch.model.bean.DaEvaluateResultBean
import com.norsavik.android.branch.ui.adapter.DaResultPublicityAdapter
import com.norsavik.android.libarch.mvp.BaseActivity
import com.norsavik.android.liblist.RefreshRecyclerView
import com.github.mikephil.charting.animation.Easing
import com.github.mikephil.charting.charts.PieChart
import com.github.mikephil.charting.data.PieData
import com.github.mikephil.charting.data.PieDataSet
import com.github.mikephil.charting.data.PieEntry
import com.github.mikephil.charting.formatter.PercentFormatter

import java.text.DecimalFormat

@Route(path = "/branch/daResultPublicity", name = "民主评议结果公示")
class DaResultPublicityActivity : BaseActivity<DaResultPublicityContract.Presenter>(), DaResultPublicityContract.View, RefreshRecyclerView.RefreshListener {

    /**
     * Assigned in initViews; later uses go through safe calls.
     */
    private var pieChart: PieChart? = null
    private var recyclerView: RefreshRecyclerView? = null
    /**
     * Slice labels "Party A" to "Party E". Index 0 to 4 matches colors 0 to 4 and levels level4
     * down to level0 in showLevelStatistics.
     */
    protected val partyNames = Array(5) { "Party ${('A' + it)}" }
    /**
     * Created on first access, which is in initViews, after the activity exists.
     */
    private val adapter by lazy {
        DaResultPublicityAdapter(this)
    }

    private fun initData() {
        // A missing extra gives 0L, which is still sent to the presenter.
        val infoId = intent.getLongExtra("infoId", 0L)
        presenter.loadResult(infoId)
    }

    private fun initPieChart(chart: PieChart) {
        // The chart is static: touch is off, no description, no legend, no entry labels. Values
        // are shown as percents.
        chart.let {
            it.setTouchEnabled(false)
            it.setUsePercentValues(true)
            it.description.setEnabled(false)
            it.setExtraOffsets(5F, 10F, 5F, 5F)
            it.setDragDecelerationFrictionCoef(0.95f)

            it.setDrawHoleEnabled(false)
            it.setHoleColor(Color.WHITE)

            it.setTransparentCircleColor(Color.WHITE)
            it.setTransparentCircleAlpha(110)

            it.setHoleRadius(58f)
            it.setTransparentCircleRadius(61f)

            it.setDrawCenterText(false)

            it.setRotationEnabled(true)
            it.setHighlightPerTapEnabled(true)

            it.setDrawEntryLabels(false)

            // The Y animation is set here, before any data exists.
            it.animateY(1200, Easing.EaseInOutQuad)
            val l = it.legend
            // The legend is hidden; the per-level counts appear in separate TextViews filled by
            // showLevelStatistics.
            l.setEnabled(false)
            it.setEntryLabelColor(Color.WHITE)
            it.setEntryLabelTextSize(16f)
        }

    }

    private fun initViews() {
        pieChart = findViewById(R.id.pie_chart)
        // Throws if the layout has no pie_chart view.
        initPieChart(pieChart!!)

        recyclerView = findViewById(R.id.result_recycle)
        recyclerView?.setLayoutManager(LinearLayoutManager(this))
        recyclerView?.setRefreshListener(this)
        // Load-more and refresh are turned off. The list stays in its loading state until
        // showResult calls stopLoading.
        recyclerView?.setLoadMoreEnabled(false)
        recyclerView?.setAdapter(adapter)
        recyclerView?.setRefreshEnabled(false)
        recyclerView?.startLoading()

    }

    override fun setPresenter() {
        presenter = DaResultPublicityPresenter()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_result_publicity)
        initToolBar(R.string.da_result_publicity)


        // Views first, so the chart and the list exist before the request's callback can arrive.
        initViews()
        initData()
    }

    override fun onRefresh() {
    }

    /**
     * Starts with five zero-valued slices and replaces each with level count / levelTotal × 100.
     * For example, level4 = 3 and levelTotal = 12 gives 3 / 12 × 100 = 25f for "Party A". With a
     * zero total every slice stays 0.
     */
    private fun showLevelStatistics(count: Int, range: Float, bean: DaEvaluateResultBean.LevelInfo): Unit {
        val entries = ArrayList<PieEntry>()

        entries.add(PieEntry(0f, partyNames[0]))
        entries.add(PieEntry(0f, partyNames[1]))
        entries.add(PieEntry(0f, partyNames[2]))
        entries.add(PieEntry(0f, partyNames[3]))
        entries.add(PieEntry(0f, partyNames[4]))

        val colors = ArrayList<Int>()
        colors.add(resources.getColor(R.color.result_excellent))
        colors.add(resources.getColor(R.color.result_qualification))
        colors.add(resources.getColor(R.color.result_slight_qualification))
        colors.add(resources.getColor(R.color.result_disqualification))
        colors.add(resources.getColor(R.color.result_yet))

        // A null levelTotal gives null here, which is not 0, so the branch runs and the first !!
        // on levelTotal throws.
        if (bean.levelTotal?.toInt() != 0) {
            entries[0] = PieEntry(
                bean.level4?.toFloat()!! / bean.levelTotal?.toFloat()!! * 100,
                partyNames[0]
            )
            entries[1] = PieEntry(
                bean.level3?.toFloat()!! / bean.levelTotal?.toFloat()!! * 100,
                partyNames[1]
            )
            entries[2] = PieEntry(
                bean.level2?.toFloat()!! / bean.levelTotal?.toFloat()!! * 100,
                partyNames[2]
            )
            entries[3] = PieEntry(
                bean.level1?.toFloat()!! / bean.levelTotal?.toFloat()!! * 100,
                partyNames[3]
            )
            entries[4] = PieEntry(
                bean.level0?.toFloat()!! / bean.levelTotal?.toFloat()!! * 100,
                partyNames[4]
            )
        }

        // Each label shows the raw count, not the percent, formatted with
        // da_result_publicity_amount, from level4 down to level0, then the total.
        findViewById<TextView>(R.id.result_publicity_excellent)
            .text = String.format(
            getString(R.string.da_result_publicity_amount),
            bean.level4
        )
        findViewById<TextView>(R.id.result_publicity_qualification)
            .text = String.format(
            getString(R.string.da_result_publicity_amount),
            bean.level3
        )
        findViewById<TextView>(R.id.result_publicity_slight_qualification)
            .text = String.format(
            getString(R.string.da_result_publicity_amount),
            bean.level2
        )
        findViewById<TextView>(R.id.result_publicity_disqualification)
            .text = String.format(
            getString(R.string.da_result_publicity_amount),
            bean.level1
        )
        findViewById<TextView>(R.id.result_publicity_yet)
            .text = String.format(
            getString(R.string.da_result_publicity_amount),
            bean.level0
        )
        findViewById<TextView>(R.id.result_total).text = String.format(
            getString(R.string.da_result_publicity_amount),
            bean.levelTotal
        )

        val dataSet = PieDataSet(entries, "Election Results")
        dataSet.setDrawIcons(false)
        dataSet.setSliceSpace(2f)
        dataSet.setColors(colors)

        val data = PieData(dataSet)
        // The number pattern has no decimals, and getPieLabel returns "", so no value text is
        // drawn on the slices.
        data.setValueFormatter(object : PercentFormatter(pieChart) {
            init {
                mFormat = DecimalFormat("###,###,##0")
            }

            override fun getPieLabel(value: Float, pieEntry: PieEntry?): String {
                return ""
            }
        })
        data.setValueTextSize(14f)
        data.setValueTextColor(Color.WHITE)
        pieChart?.setData(data)

        // undo all highlights
        pieChart?.highlightValues(null)
        // Redraws the chart with the new data.
        pieChart?.invalidate()
    }

    override fun showResult(bean: DaEvaluateResultBean) {
        // Only a non-null comment list is added. Only then does the list leave its loading state.
        bean.commentResponses?.let {
            adapter.addItems(it)
            recyclerView?.stopLoading()
        }

        // Throws if the result has no levelInfo.
        val levelInfo = bean.levelInfo!!
        showLevelStatistics(5, 80f, levelInfo)
    }

    override fun onNetworkError(throwable: Throwable?) {
        super.onNetworkError(throwable)
        // Runs after the base error handling. It shows the empty view; the chart and list keep
        // whatever they already had.
        findViewById<LinearLayout>(R.id.result_empty).visibility = android.view.View.VISIBLE
    }

    /**
     * Left empty; load-more is disabled in initViews.
     */
    override fun onLoadMore() {

    }
}
