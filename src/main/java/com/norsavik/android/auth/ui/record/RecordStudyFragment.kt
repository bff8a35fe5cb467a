/*
 * Shows the user's study record as a four-slice pie chart plus per-type counts and times.
 * onCreateView inflates the layout, styles the chart and asks the view model to load records.
 * initData observes the view model's studyRecords list and hands a non-empty list to setData,
 * which maps each record onto one slice and a group of text views. A null or empty list, or an
 * error reaching handleError, hides the data layout and shows the no-data layout. setData writes
 * into the fragment's view, so it depends on the layout having been inflated first.
 */
package com.norsavik.android.auth.ui.record

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import com.norsavik.android.auth.R
import com.norsavik.android.auth.model.bean.StudyRecordBean
import com.norsavik.android.libarch.mvvm.BaseFragment
import com.norsavik.android.libarch.utils.DateUtils
import com.github.mikephil.charting.animation.Easing
import com.github.mikephil.charting.charts.PieChart
import com.github.mikephil.charting.data.PieData
import com.github.mikephil.charting.data.PieDataSet
import com.github.mikephil.charting.data.PieEntry
import com.github.mikephil.charting.formatter.PercentFormatter
import java.text.DecimalFormat
import kotlin.jvm.JvmStatic

/**
 * 我的学习记录
 *
 */

class RecordStudyFragment : BaseFragment<UserRecordViewModel>() {

    companion object {
        @JvmStatic
        fun newInstance() = RecordStudyFragment()
    }

    private val userRecordViewModelClass= UserRecordViewModel::class.java

    /**
     * Held as nullable fields so handleError and the observer can toggle them with safe calls;
     * they stay null until onCreateView assigns them.
     */
    private var pieChart: PieChart? = null
    private var noDataLayout: FrameLayout? = null
    private var dataLayout: View? = null

    /**
     * Slice labels whose indices 0 to 3 line up with material types 1, 2, 3 and 9 in setData and
     * with the four colours added there; entry labels and the legend are both turned off in
     * styleChart, so these names are not drawn.
     */
    protected val partyNames = arrayOf("Party A", "Party B", "Party C", "Party D")

    override val viewModelClass: Class<UserRecordViewModel> get() {
        return userRecordViewModelClass
    }

    override fun onPageReset() {

    }

    /**
     * A failed load shows the network toast and falls back to the no-data layout, the same state
     * as an empty list.
     */
    override fun handleError(throwable: Throwable) {
        super.handleError(throwable)
        showNetWorkToast(throwable)
        noDataLayout?.visibility=View.VISIBLE
        dataLayout?.visibility=View.GONE
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    /**
     * loadStudyRecords runs on every view creation, so a recreated view triggers a fresh load.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_record_study, container, false)
        this.pieChart = view.findViewById<PieChart>(R.id.pie_chart)
        noDataLayout=view.findViewById(R.id.network_no_data)
        dataLayout=view.findViewById(R.id.data_layout)
        // pieChart was just assigned from findViewById; the !! throws if the layout has no
        // R.id.pie_chart.
        styleChart(pieChart!!)
        viewModel.loadStudyRecords()
        return view
    }

    fun styleChart(chart: PieChart) {

        chart.setTouchEnabled(false)
        // With percent values on, each slice shows its share of the sum of all entries rather than
        // the raw percent field, e.g. percents 30, 30 and 20 with a zero fourth slice are shown as
        // 37.5, 37.5 and 25 before formatting.
        chart.setUsePercentValues(true)
        chart.description.isEnabled = false
        chart.setExtraOffsets(5f, 10f, 5f, 5f)

        chart.dragDecelerationFrictionCoef = 0.95f

        chart.setDrawHoleEnabled(false)
        chart.setHoleColor(Color.WHITE)

        chart.setTransparentCircleColor(Color.WHITE)
        chart.setTransparentCircleAlpha(110)

        chart.holeRadius = 58f
        chart.transparentCircleRadius = 61f

        chart.setDrawCenterText(false)

        // enable rotation of the chart by touch
        chart.isRotationEnabled = true
        chart.isHighlightPerTapEnabled = true

        chart.setDrawEntryLabels(false)

        // Plays the grow-in animation once when styling; setUserVisibleHint replays it when the
        // page becomes visible.
        chart.animateY(1200, Easing.EaseInOutQuad)

        val l = chart.legend
        l.isEnabled = false
        chart.setEntryLabelColor(Color.WHITE)
        chart.setEntryLabelTextSize(16f)
    }

    /**
     * All four entries start at zero, so a material type absent from the list keeps its slot and
     * colour. Each record of type 1, 2, 3 or 9 replaces its slot, any other type is ignored, and
     * when two records share a type the later one wins. Only type 1 fills the update time,
     * cumulative time and best-day texts.
     */
    private fun setData(count: Int, range: Float, datas: List<StudyRecordBean>) {

        val entries = ArrayList<PieEntry>()

        entries.add(PieEntry(0f, partyNames[0]))
        entries.add(PieEntry(0f, partyNames[1]))
        entries.add(PieEntry(0f, partyNames[2]))
        entries.add(PieEntry(0f, partyNames[3]))

        val colors = ArrayList<Int>()

        // Colours are added in slot order, so colour1 goes to type 1 and colour4 to type 9.
        colors.add(resources.getColor(R.color.chart_pie_color1))
        colors.add(resources.getColor(R.color.chart_pie_color2))
        colors.add(resources.getColor(R.color.chart_pie_color3))
        colors.add(resources.getColor(R.color.chart_pie_color4))


        for (recordBean in datas) {

            when (recordBean.materialType) {
                1 -> {
                    view!!.findViewById<TextView>(R.id.study_read_count).text =
                        String.format(getString(R.string.record_study_read_count), recordBean.readBooks)
                    // readTime is split into quotient and remainder by 60, e.g. an integer 135
                    // gives 2 and 15; a null readTime passes null for both arguments.
                    view!!.findViewById<TextView>(R.id.study_read_time).text =
                        String.format(getString(R.string.record_study_RLVO_time),recordBean.readTime?.div(60), recordBean.readTime?.rem(60))
                    entries[0] = PieEntry(recordBean.percent, partyNames[0])
                    view!!.findViewById<TextView>(R.id.study_update).text =
                        String.format(
                            getString(R.string.record_update_time), DateUtils.formatDateWithPattern(
                                recordBean.updateTime,
                                "MM月dd日HH时"
                            )
                        )
                    // sumReadTime is split the same way as readTime, and sortPercent is passed as
                    // the third format argument.
                    view!!.findViewById<TextView>(R.id.study_consequently).text =
                        String.format(
                            getString(R.string.record_study_consequently),
                            recordBean.sumReadTime?.div(60),
                            recordBean.sumReadTime?.rem(60),
                            recordBean.sortPercent
                        )
                    view!!.findViewById<TextView>(R.id.study_continual).text =
                        String.format(getString(R.string.record_study_heyday), recordBean.maxReadDate)
                }
                2 -> {
                    view!!.findViewById<TextView>(R.id.study_listen_count).text =
                        String.format(getString(R.string.record_study_listen_count), recordBean.readBooks)
                    view!!.findViewById<TextView>(R.id.study_listen_time).text =
                        String.format(getString(R.string.record_study_RLVO_time), recordBean.readTime?.div(60), recordBean.readTime?.rem(60))
                    entries[1] = PieEntry(recordBean.percent, partyNames[1])
                }
                3 -> {
                    view!!.findViewById<TextView>(R.id.study_video_count).text =
                        String.format(getString(R.string.record_study_video_count), recordBean.readBooks)
                    view!!.findViewById<TextView>(R.id.study_video_time).text =
                        String.format(getString(R.string.record_study_RLVO_time), recordBean.readTime?.div(60), recordBean.readTime?.rem(60))
                    entries[2] = PieEntry(recordBean.percent, partyNames[2])
                }
                9 -> {
                    view!!.findViewById<TextView>(R.id.study_other_count).text =
                        String.format(getString(R.string.record_study_other_count), recordBean.readBooks)
                    view!!.findViewById<TextView>(R.id.study_other_time).text =
                        String.format(getString(R.string.record_study_RLVO_time), recordBean.readTime?.div(60), recordBean.readTime?.rem(60))
                    entries[3] = PieEntry(recordBean.percent, partyNames[3])
                }
            }

        }

        // This label is not shown because the legend is disabled in styleChart.
        val dataSet = PieDataSet(entries, "Election Results")

        dataSet.setDrawIcons(false)

        dataSet.setSliceSpace(2f)

        dataSet.setColors(colors)

        val data = PieData(dataSet)
        // percentages shown without decimal places
        data.setValueFormatter(object : PercentFormatter(pieChart) {
            init {
                // Combined with percent values, a share of 37.5 formats as 38 under this pattern
                // with DecimalFormat's default half-even rounding.
                mFormat = DecimalFormat("###,###,##0")
            }

            override fun getPieLabel(value: Float, pieEntry: PieEntry?): String {
                return super.getPieLabel(value, pieEntry)
            }
        })
        data.setValueTextSize(14f)
        data.setValueTextColor(Color.WHITE)
        // Assigning new data replaces the earlier slices, so repeated deliveries from the observer
        // redraw rather than accumulate.
        pieChart?.data = data

        // undo all highlights
        pieChart?.highlightValues(null)

        // Needed so the chart redraws with the new data and cleared highlights.
        pieChart?.invalidate()


    }

    /**
     * Each time this page is shown the pie animation replays; before onCreateView pieChart is null
     * and the safe call skips it.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser) {
            pieChart?.animateY(1200, Easing.EaseInOutQuad)
        }
    }

    /**
     * 监听学习记录数据
     */
    override fun initData() {
        // Observed with the fragment as lifecycle owner; every delivery either switches to the
        // no-data layout or shows the data layout and rebuilds the chart.
        viewModel.studyRecords.observe(this) { list ->
            if (list == null || list.size == 0) {
                noDataLayout?.visibility=View.VISIBLE
                dataLayout?.visibility=View.GONE
            } else {
                noDataLayout?.visibility=View.GONE
                dataLayout?.visibility=View.VISIBLE
                setData(list.size-1, 80f, list)
            }
        }
    }
}
