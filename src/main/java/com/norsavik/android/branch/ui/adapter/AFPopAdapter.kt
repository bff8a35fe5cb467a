/*
 * Lists the departments given through setOrganizationList and marks as selected the one passed in
 * at construction, using both the view's selected state and the primary text color. A tap passes
 * that row's department to the listener set with setOnChooseListener; with no listener set, the
 * tap does nothing.
 */
package com.norsavik.android.branch.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.norsavik.android.branch.R
import com.norsavik.android.branch.model.bean.AFOrganizationBean

/**
 * The departments of the task state popup; the selected one is highlighted, a tap reports the department.
 */
class AFPopAdapter(private val context: Context, private val selected: AFOrganizationBean) :
    RecyclerView.Adapter<AFPopAdapter.AFPopViewHolder>() {

    private val items = mutableListOf<AFOrganizationBean>()
    private var chooseListener: ((AFOrganizationBean) -> Unit)? = null

    inner class AFPopViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val nameView: TextView = itemView.findViewById(R.id.af_pop_name_tv)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AFPopViewHolder {
        return AFPopViewHolder(LayoutInflater.from(context).inflate(R.layout.adapter_af_pop, parent, false))
    }

    override fun onBindViewHolder(holder: AFPopViewHolder, position: Int) {
        val bean = items[position]
        holder.nameView.text = bean.depName
        // Matching is by depId, not by object identity. A department from a freshly loaded list
        // still shows as selected when its id equals the selected one's.
        val isSelected = bean.depId == selected.depId
        holder.nameView.isSelected = isSelected
        holder.nameView.setTextColor(context.resources.getColor(if (isSelected) R.color.colorPrimary else R.color.color_333333))
        holder.itemView.setOnClickListener { chooseListener?.invoke(bean) }
    }

    override fun getItemCount(): Int = items.size

    /**
     * The elements are copied into the adapter's own list, so later changes to the caller's list
     * are not seen.
     */
    fun setOrganizationList(list: MutableList<AFOrganizationBean>) {
        items.clear()
        items.addAll(list)
        notifyDataSetChanged()
    }

    fun setOnChooseListener(listener: (AFOrganizationBean) -> Unit) {
        chooseListener = listener
    }
}
