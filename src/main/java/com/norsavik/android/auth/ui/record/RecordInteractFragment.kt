/*
 * Shows a user's interaction counts as text lines and as a four-bar gradient chart. onCreateView
 * inflates the layout, styles the chart once and asks the view model to load records. initData
 * observes the view model's interactRecord and passes each non-null record to bindRecordStats,
 * which fills the text views and replaces the chart data. A null record or a load error switches
 * to the no-data layout instead. The two layouts are always toggled together, so only one of them
 * is visible at a time.
 */
package com.norsavik.android.auth.ui.record

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.norsavik.android.auth.R
import com.norsavik.android.auth.model.bean.InteractRecordBean
import com.norsavik.android.libarch.mvvm.BaseFragment
import com.norsavik.android.libarch.utils.DateUtils
import com.github.mikephil.charting.animation.Easing
import com.github.mikephil.charting.charts.BarChart
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.formatter.DefaultValueFormatter
import com.github.mikephil.charting.model.GradientColor

class RecordInteractFragment : BaseFragment<UserRecordViewModel>() {

    /**
     * Stays null until onCreateView runs, which is why setUserVisibleHint checks it before
     * animating.
     */
    private var chart: BarChart? = null
    /**
     * Shown when there is no data or a load error, while dataLayout is hidden; the observer and
     * handleError keep these two opposite.
     */
    private var networkNoInteractLayout: FrameLayout? = null
    private var  dataLayout: View?=null
    protected val partyNames = arrayOf("Party A", "Party B", "Party C", "Party D")

    override fun onPageReset() {

    }

    override val viewModelClass: Class<UserRecordViewModel> get() {
        return UserRecordViewModel::class.java
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        val v = inflater.inflate(R.layout.fragment_record_interact, container, false)
        // These casts throw if the inflated layout lacks the ids or uses another view type.
        chart = v.findViewById<View>(R.id.bar_chart) as BarChart
        networkNoInteractLayout = v.findViewById(R.id.network_no_interact) as FrameLayout
        dataLayout = v.findViewById(R.id.data_Layout)
        // Axis, legend and touch settings are applied once here, so bindRecordStats only has to
        // swap in the data.
        styleBarChart(chart!!)
        // The result is not returned here; it arrives later through interactRecord, which initData
        // observes.
        viewModel.loadInteractRecords()
        return v
    }

    override fun initData() {
        // Uses the fragment as lifecycle owner, and a null record means there is nothing to show.
        viewModel.interactRecord.observe(this) { recordBean: InteractRecordBean? ->
            if(recordBean == null) {
                networkNoInteractLayout?.visibility = View.VISIBLE
                dataLayout?.visibility = View.GONE
                return@observe
            }
            networkNoInteractLayout?.visibility = View.GONE
            dataLayout?.visibility = View.VISIBLE
            // Only recordBean is read inside bindRecordStats, so the first two arguments do not
            // change the output.
            bindRecordStats(4,80f, recordBean)
        }
    }

    companion object {

        @JvmStatic
        fun newInstance(): RecordInteractFragment {
            return RecordInteractFragment()
        }
    }

    /**
     * Needs the fragment's view and context to exist and the four counts used for the bars to be
     * non-null; otherwise the !! operators throw.
     */
    private fun bindRecordStats(count: Int, range: Float, recordBean: InteractRecordBean) {

        val yVals1 = ArrayList<BarEntry>()
        //更新时间
        // 我的评论 评论我的  我点赞的  点赞我的

        var interactUpdateDate:TextView  = view?.findViewById<TextView>(R.id.interact_update_date)!!
        interactUpdateDate.text = String.format(getString(R.string.record_update_time),DateUtils.formatDateWithPattern(recordBean.updateTime, "MM月dd日HH时"))

        var interactComment:TextView  = view?.findViewById<TextView>(R.id.interact_comment)!!
        interactComment.text = String.format(getString(R.string.record_interact_comment),recordBean.commentnum)


        var interactCommented:TextView  = view?.findViewById<TextView>(R.id.interact_commented)!!
        interactCommented.text = String.format(getString(R.string.record_interact_commented),recordBean.commentedNum)

        var interactLike:TextView  = view?.findViewById<TextView>(R.id.interact_like)!!
        interactLike.text = String.format(getString(R.string.record_interact_like),recordBean.likenum)

        var interactLiked:TextView  = view?.findViewById<TextView>(R.id.interact_liked)!!
        interactLiked.text = String.format(getString(R.string.record_interact_liked),recordBean.likedNum)

        var interactConsequently:TextView  = view?.findViewById<TextView>(R.id.interact_consequently)!!
        // This string takes two values, filled in order with the total comment count and then the
        // sort percentage.
        interactConsequently.text = String.format(getString(R.string.record_interact_consequently),recordBean.sumCommentNum,recordBean.sortPercent)

        var interactCommentedOnce:TextView  = view?.findViewById<TextView>(R.id.interact_commented_once)!!
        interactCommentedOnce.text = String.format(getString(R.string.interact_commented_once),recordBean.maxCommentedNum)


        var interactLikedOnce:TextView  = view?.findViewById<TextView>(R.id.interact_liked_once)!!
        interactLikedOnce.text = String.format(getString(R.string.interact_liked_once),recordBean.maxLikedNum)

        // Bars sit at x = 1 to 4 in the same order as the texts above: comments made, comments
        // received, likes given and likes received.
        yVals1.add(BarEntry(1f, recordBean.commentnum!!.toFloat()))
        yVals1.add(BarEntry(2f, recordBean.commentedNum!!.toFloat()))
        yVals1.add(BarEntry(3f, recordBean.likenum!!.toFloat()))
        yVals1.add(BarEntry(4f, recordBean.likedNum!!.toFloat()))


        val set1: BarDataSet
        set1 = BarDataSet(yVals1, "我的互动")
        val startColor1 = ContextCompat.getColor(context!!, R.color.chart_bar_start_color1)
        val startColor2 = ContextCompat.getColor(context!!, R.color.chart_bar_start_color2)
        val startColor3 = ContextCompat.getColor(context!!, R.color.chart_bar_start_color3)
        val startColor4 = ContextCompat.getColor(context!!, R.color.chart_bar_start_color4)
        val endColor1 = ContextCompat.getColor(context!!, R.color.chart_bar_end_color1)
        val endColor2 = ContextCompat.getColor(context!!, R.color.chart_bar_end_color2)
        val endColor3 = ContextCompat.getColor(context!!, R.color.chart_bar_end_color3)
        val endColor4 = ContextCompat.getColor(context!!, R.color.chart_bar_end_color4)


        // The list order follows the bar order, so bar 1 shades from startColor1 to endColor1, and
        // so on through bar 4.
        val gradientColors = ArrayList<GradientColor>()
        gradientColors.add(GradientColor(startColor1, endColor1))
        gradientColors.add(GradientColor(startColor2, endColor2))
        gradientColors.add(GradientColor(startColor3, endColor3))
        gradientColors.add(GradientColor(startColor4, endColor4))
        set1.setGradientColors(gradientColors)
        val dataSets = ArrayList<BarDataSet>()
        dataSets.add(set1)
        val data = BarData(dataSets)
        data.setValueTextSize(10f)
        // With bars spaced one x unit apart, a width of 0.6 leaves a 0.4 gap between neighbouring
        // bars.
        data.setBarWidth(0.6f)
        // Zero decimal places, so a value of 12.0 is labelled "12".
        data.setValueFormatter(DefaultValueFormatter(0))

        // Setting the data replaces the previous record's bars, and invalidate redraws the chart
        // with them.
        chart!!.data = data
        chart!!.invalidate()
    }

    fun styleBarChart(chart: BarChart) {

        chart.setTouchEnabled(false)
        chart.setDrawValueAboveBar(true)
        chart.description.isEnabled = false
        // Value labels are drawn only while fewer entries than this are visible, and four bars
        // stay well under that limit.
        chart.setMaxVisibleValueCount(60)//允许最大显示数
        chart.setPinchZoom(false)
        chart.setDrawGridBackground(false)
        val xAxis = chart.xAxis
        // x轴不可见
        xAxis.isEnabled = false
        // This first animation runs as the chart is styled in onCreateView, before any data is
        // set.
        chart.animateY(1200, Easing.EaseInOutQuad)

        val leftAxis = chart.axisLeft
        // Asks for about five labels without forcing that exact count.
        leftAxis.setLabelCount(5, false)
        leftAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART)
        leftAxis.setTextColor(ContextCompat.getColor(context!!, R.color.black_transparent))
        leftAxis.setAxisLineColor(ContextCompat.getColor(context!!, R.color.black_transparent))
        leftAxis.setGridColor(ContextCompat.getColor(context!!, R.color.black_transparent))
        // Leaves 15 percent headroom above the tallest bar, and the zero minimum makes every bar
        // start from the baseline.
        leftAxis.setSpaceTop(15f)
        leftAxis.setAxisMinimum(0f)

        val rightAxis = chart.axisRight
        rightAxis.isEnabled = false

        val legend = chart.legend
        legend.isEnabled = false
    }

    /**
     * Replays the rise animation each time the page becomes visible to the user.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser) {
            if (chart != null) {
                chart!!.animateY(1200, Easing.EaseInOutQuad)
            }
        }
    }

    /**
     * After the base handling, shows a network toast and falls back to the same no-data state used
     * for a null record.
     */
    override fun handleError(throwable: Throwable) {
        super.handleError(throwable)
        showNetWorkToast(throwable)
        networkNoInteractLayout?.visibility = View.VISIBLE
        dataLayout?.visibility = View.GONE
    }
}
