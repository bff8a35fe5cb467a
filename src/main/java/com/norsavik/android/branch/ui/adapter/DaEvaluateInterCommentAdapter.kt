/*
 * Shows the comment text of each DaOtherConsequenceBean in a single TextView row. Items are only
 * ever appended, and the adapter never notifies RecyclerView itself, so the caller decides when
 * new rows appear.
 */
package com.norsavik.android.branch.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.norsavik.android.branch.R
import com.norsavik.android.branch.model.bean.DaOtherConsequenceBean

class DaEvaluateInterCommentAdapter(val context: Context)  :
    RecyclerView.Adapter<DaEvaluateInterCommentAdapter.DaEvaluateInterCommentViewHolder>(){

    private val comments = ArrayList<DaOtherConsequenceBean>()

    inner class DaEvaluateInterCommentViewHolder (itemView: View) : RecyclerView.ViewHolder(itemView) {
        var contentView: TextView = itemView.findViewById(R.id.inter_comment_content)
    }

    override fun onBindViewHolder(
        holder:  DaEvaluateInterCommentViewHolder,
        position: Int
    ) {
        val comment = comments[position]
        // The comment field is assigned as it is, with no formatting.
        holder.contentView.text = comment.comment
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): DaEvaluateInterCommentViewHolder {
        val itemView =
            LayoutInflater.from(context).inflate(R.layout.adapter_inter_comment, parent, false)
        return DaEvaluateInterCommentViewHolder(itemView)
    }

    /**
     * Appends without calling notify; for example, 5 existing plus 3 added gives getItemCount 8,
     * but the new rows appear only after the caller notifies or the adapter is set again.
     */
    fun addComments(list: ArrayList<DaOtherConsequenceBean>) {
        comments.addAll(list)
    }

    override fun getItemCount()=comments.size
}
