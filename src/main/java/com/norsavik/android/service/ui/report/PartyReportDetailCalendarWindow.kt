/*
 * Shows a month calendar popup at the bottom of the screen for picking a completion date, and
 * passes the picked date as a yyyy-MM-dd string to a callback the caller supplies. The calendar
 * field holds the month on display: the previous and next buttons shift it by one month, and
 * refreshCalendar rebuilds dataList as 42 cells that the inner adapter draws in a 7-column grid.
 * Tapping a day of the shown month up to today sets selectedDate and rebinds the grid. The confirm
 * button hands selectedDate to the listener, so setEnsureListener must be called before it is
 * pressed.
 */
package com.norsavik.android.service.ui.report

import android.annotation.SuppressLint
import android.app.Activity
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.PopupWindow
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.norsavik.android.service.R
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar

@SuppressLint("SimpleDateFormat")
class PartyReportDetailCalendarWindow constructor(private val activity: Activity) : PopupWindow() {
    private lateinit var recyclerView: RecyclerView
    /**
     * Month on display; refreshCalendar reads only its year and month, and it starts at the
     * current moment.
     */
    private val calendar: Calendar = Calendar.getInstance()
    private val dataList: ArrayList<CalendarDataItem> = arrayListOf()
    /**
     * Set once, when the view is built; later cells are refused, and comparing with > works
     * because yyyy-MM-dd strings sort in date order.
     */
    private var todayDate: String? = null
    private val dateFormat = SimpleDateFormat("yyyy-MM-dd")

    private lateinit var ensureListener: (selectedDate: String?) -> Unit
    /**
     * Starts as today's date and is the value the confirm button reports.
     */
    private var selectedDate: String? = null

    private val recyclerDataAdapter: RecyclerViewDataAdapter by lazy {
        RecyclerViewDataAdapter()
    }

    init {
        this.width = WindowManager.LayoutParams.MATCH_PARENT
        this.height = WindowManager.LayoutParams.WRAP_CONTENT
        this.isOutsideTouchable = true
        this.isFocusable = true
        this.update()
        // Must run here because it assigns contentView, which refreshCalendar and every button
        // handler read.
        initView()
        // Undoes the 0.7 dimming applied by show2, whichever way the popup is closed.
        setOnDismissListener {
            setWindowAlpha(1f)
        }
    }


    /**
     * Changes the alpha of the whole activity window, not of the popup itself.
     */
    private fun setWindowAlpha(rate: Float) {
        val attributes = activity.window.attributes
        attributes.alpha = rate
        activity.window.attributes = attributes
    }

    private fun initView() {
        contentView = LayoutInflater.from(activity)
            .inflate(R.layout.window_party_report_detail_calendar, null)
        contentView.findViewById<View>(R.id.party_report_detail_calendar_dismiss)
            .setOnClickListener { this.dismiss() }
        contentView.findViewById<View>(R.id.party_report_detail_calendar_ensure).setOnClickListener {
            ensureListener(selectedDate)
            this.dismiss()
        }
        todayDate = dateFormat.format(calendar.time)
        selectedDate = todayDate
        contentView.findViewById<View>(R.id.party_report_detail_calendar_previous_date)
            .setOnClickListener {
                calendar.add(Calendar.MONTH, -1)
                refreshCalendar()
            }
        contentView.findViewById<View>(R.id.party_report_detail_calendar_next_date)
            .setOnClickListener {
                calendar.add(Calendar.MONTH, 1)
                refreshCalendar()
            }

        recyclerView = contentView.findViewById(R.id.party_report_detail_calendar_rv)
        recyclerView.layoutManager = GridLayoutManager(activity, 7)
        recyclerView.adapter = recyclerDataAdapter
        refreshCalendar()
    }


    private fun refreshCalendar() {
        dataList.clear()
        // Works on a copy, so moving to the start of the grid leaves the displayed month in
        // calendar untouched.
        val currentDate = Calendar.getInstance()
        currentDate.timeInMillis = calendar.timeInMillis

        val year = currentDate[Calendar.YEAR]
        val month = currentDate[Calendar.MONTH]

        currentDate[Calendar.DAY_OF_MONTH] = 1
        // DAY_OF_WEEK runs from Sunday = 1 to Saturday = 7, so this steps back to the Sunday on or
        // before the 1st; if the 1st is a Wednesday (4), it adds 1 - 4 = -3 days.
        currentDate.add(Calendar.DAY_OF_MONTH, 1 - currentDate[Calendar.DAY_OF_WEEK])
        contentView.findViewById<TextView>(R.id.party_report_detail_calendar_current_date).text =
            year.toString() + "年" + (month + 1) + "月"
        var i = 0
        // Always builds 42 cells (six weeks): the longest lead-in is 6 days and 6 + 31 = 37, so
        // every day of the month fits.
        do {
            i += 1
            val year2 = currentDate[Calendar.YEAR]
            val month2 = currentDate[Calendar.MONTH]
            val day = currentDate[Calendar.DAY_OF_MONTH]
            val item = CalendarDataItem()
            // Type 0 marks an earlier month, 1 the displayed month and 2 a later month; the year
            // is checked first, so a December grid that runs into January gets 2, not 0.
            if (year2 < year) {
                item.type = 0
            } else if (year2 > year) {
                item.type = 2
            } else if (month2 < month) {
                item.type = 0
            } else if (month2 > month) {
                item.type = 2
            } else {
                item.type = 1
            }
            item.day = day
            item.year = year2
            item.month = month2
            item.date = dateFormat.format(currentDate.time)
            dataList.add(item)
            currentDate.add(Calendar.DAY_OF_MONTH, 1)
        } while (i < 42)
        recyclerDataAdapter.notifyDataSetChanged()
    }


    inner class RecyclerViewDataAdapter : RecyclerView.Adapter<RecyclerViewDataAdapter.DataViewHolder>() {

        override fun onBindViewHolder(viewHolder: DataViewHolder, position: Int) {
            val itemData = dataList[position]
            // reset the click handler of a recycled view
            viewHolder.itemView.setOnClickListener {

            }
            viewHolder.dayText.text = itemData.day.toString()
            viewHolder.itemView.setBackgroundColor(activity.resources.getColor(R.color.transparent))
            // The selected date takes precedence over the type, so it stays highlighted even as a
            // cell from a neighbouring month, though such cells get no click action.
            if (itemData.date == selectedDate) {
                viewHolder.dayText.setTextColor(activity.resources.getColor(R.color.white))
                viewHolder.itemView.setBackgroundResource(R.drawable.party_report_detail_calendar_select_background)
            } else if (0 != itemData.type && 2 != itemData.type) {
                viewHolder.dayText.setTextColor(activity.resources.getColor(R.color.color_black_333333))
                viewHolder.itemView.setOnClickListener {
                    // A future date only shows a toast and keeps the selection; otherwise the
                    // selection moves and the whole grid rebinds to move the highlight.
                    if (itemData.date!! > todayDate!!) {
                        Toast.makeText(activity, "不能选择未来时间作为完成日期", Toast.LENGTH_SHORT)
                            .show()
                    } else {
                        selectedDate = itemData.date
                        notifyDataSetChanged()
                    }
                }
            } else {
                viewHolder.dayText.setTextColor(activity.resources.getColor(R.color.color_black_999999))
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DataViewHolder {
            val calendarItem = LayoutInflater.from(activity).inflate(
                R.layout.recycler_party_report_detail_calendar_item, parent, false
            )
            return DataViewHolder(calendarItem)
        }

        override fun getItemCount(): Int {
            return dataList.size
        }

        inner class DataViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            var dayText: TextView = itemView.findViewById(R.id.recyclerItemDayText)
        }
    }

    /**
     * One grid cell; month is zero-based as in Calendar, and date is the yyyy-MM-dd key compared
     * with selectedDate and todayDate.
     */
    class CalendarDataItem {
        var day = 0
        var year = 0
        var month = 0
        var type = 0
        var date: String? = null
    }

    fun getActivity(): Activity {
        return activity
    }

    fun setEnsureListener(listener: (selectedDate: String?) -> Unit) {
        ensureListener = listener
    }

    /**
     * Anchors the popup to the bottom of the activity's decor view, then dims the window until the
     * dismiss listener restores it.
     */
    fun show2() {
        showAtLocation(activity.window.decorView, Gravity.BOTTOM, 0, 0)
        setWindowAlpha(0.7f)
    }


}
