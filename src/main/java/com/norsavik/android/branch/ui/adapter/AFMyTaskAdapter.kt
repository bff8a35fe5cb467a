/*
 * Lists the user's tasks. Each row shows the publisher, the progress and the time span; it is dark
 * only for status 0 and grey for every other status. Tapping a row routes to /branch/afTaskDetail,
 * except for status 2 rows, which are disabled. addTasks and replaceTasks only change the list, so
 * callers must notify the adapter themselves for the rows to update.
 */
package com.norsavik.android.branch.ui.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.norsavik.android.branch.R
import com.norsavik.android.branch.model.bean.AFTaskDetailBean

/**
 * 我的任务
 */
class AFMyTaskAdapter(val context: Context) : RecyclerView.Adapter<AFMyTaskAdapter.AFMyTaskViewHolder>() {

    /**
     * Owned by the adapter. Callers' lists are copied into it, never kept.
     */
    private val tasks: MutableList<AFTaskDetailBean> = ArrayList()

    /**
     * Appends to the end, keeping the rows already there, as for loading another page.
     */
    fun addTasks(list: List<AFTaskDetailBean>) {
        tasks.addAll(list)
    }

    /**
     * The lint warning is suppressed because the row texts are built by plain string
     * concatenation.
     */
    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: AFMyTaskViewHolder, position: Int) {
        val bean = tasks[position]
        holder.titleView.text = bean.name
        holder.nameView.text = "发布任务人：" + bean.publishUserName
        // Status 2 shows only statusDesc. Any other status adds the progress count: for example,
        // desc X with finishTimes 3 and numTimes 5 shows X3/5.
        holder.tipView.text = if (bean.status == 2) {
            bean.statusDesc
        } else {
            "" + bean.statusDesc + bean.finishTimes + "/" + bean.numTimes
        }
        holder.timeView.text = "任务时间：" + bean.startTime + "——" + bean.endTime
        // Status 0 gets the not-yet icon and dark text. Every other status, including 2, gets the
        // done icon and grey text.
        if (bean.status == 0) {
            holder.stateIcon.setImageResource(R.drawable.af_task_yet)
            holder.nameView.setTextColor(context.resources.getColor(R.color.color_333333))
            holder.tipView.setTextColor(context.resources.getColor(R.color.color_333333))
            holder.timeView.setTextColor(context.resources.getColor(R.color.color_333333))
        } else {
            holder.stateIcon.setImageResource(R.drawable.af_task_already)
            holder.nameView.setTextColor(context.resources.getColor(R.color.color_999999))
            holder.tipView.setTextColor(context.resources.getColor(R.color.color_999999))
            holder.timeView.setTextColor(context.resources.getColor(R.color.color_999999))
        }
        // A disabled view does not call its click listener, so status 2 rows cannot open the
        // detail screen.
        holder.itemView.isEnabled = bean.status != 2
        holder.itemView.setOnClickListener { openTaskDetail(bean, it) }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AFMyTaskViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.adapter_af_my_task, parent, false)
        return AFMyTaskViewHolder(view)
    }

    override fun getItemCount(): Int {
        return tasks.size
    }

    /**
     * Clears first, so the list holds only the new tasks.
     */
    fun replaceTasks(list: List<AFTaskDetailBean>) {
        tasks.clear()
        tasks.addAll(list)
    }

    inner class AFMyTaskViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val titleView = itemView.findViewById<TextView>(R.id.adapter_title_tv)
        val nameView = itemView.findViewById<TextView>(R.id.adapter_name_tv)
        val tipView = itemView.findViewById<TextView>(R.id.adapter_tip_tv)
        val timeView = itemView.findViewById<TextView>(R.id.adapter_time_tv)
        val stateIcon = itemView.findViewById<ImageView>(R.id.adapter_state_iv)
    }

    /**
     * Passes the task's department id and task id to the detail route.
     */
    private fun openTaskDetail(bean: AFTaskDetailBean, it: View?) {
        ARouter.getInstance().build("/branch/afTaskDetail")
                .withString("departmentId", bean.departmentId)
                .withLong("taskId", bean.id)
                .navigation()
    }

}
