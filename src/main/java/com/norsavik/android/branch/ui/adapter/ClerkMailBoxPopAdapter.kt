/*
 * Lists the type choices shown in a popup, one name per row, and sends a tapped row's bean to a
 * callback. The divider under the last row is hidden. setOnItemClickListener must be called before
 * any row is tapped, because clickListener is lateinit and reading it unset throws
 * UninitializedPropertyAccessException.
 */
package com.norsavik.android.branch.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.norsavik.android.branch.R
import com.norsavik.android.branch.model.bean.ClerkMailBoxTypeBean

class ClerkMailBoxPopAdapter(private val context: Context) :
    RecyclerView.Adapter<ClerkMailBoxPopAdapter.ClerkMailBoxPopViewHolder>() {

    private val items = mutableListOf<ClerkMailBoxTypeBean>()
    lateinit var clickListener:(ClerkMailBoxTypeBean)->Unit

    inner class ClerkMailBoxPopViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var selectLayout:View = itemView.findViewById(R.id.select_type_layout)
        var typeTextView :TextView = itemView.findViewById(R.id.select_type_tv)
        var lineView :View= itemView.findViewById(R.id.type_line)
    }

    override fun onBindViewHolder(holder: ClerkMailBoxPopViewHolder, position: Int) {
        val bean = items[position ]
        holder.typeTextView.text = bean.name
        // With 3 items, only position 2 hides its line; the else branch restores the line when a
        // recycled holder was last used for the final row.
        if (position==items.size-1){
            holder.lineView.visibility = View.GONE
        } else {
            holder.lineView.visibility = View.VISIBLE
        }
        // The lambda captures this bind's bean, so a tap reports the item now shown rather than an
        // earlier one.
        holder.selectLayout.setOnClickListener { clickListener(bean) }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup, viewType: Int
    ): ClerkMailBoxPopViewHolder {
        val itemView = LayoutInflater.from(context).inflate(R.layout.adapter_mail_box_type_select, parent, false)
        return ClerkMailBoxPopViewHolder(itemView)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    fun setOnItemClickListener(listener:(ClerkMailBoxTypeBean)->Unit){
        this.clickListener = listener
    }

    /**
     * Copies the items into the adapter's own list, so later changes to the caller's list do not
     * show until setData is called again.
     */
    fun setData(list: MutableList<ClerkMailBoxTypeBean>) {
        items.clear()
        items.addAll(list)
        notifyDataSetChanged()
    }
}
