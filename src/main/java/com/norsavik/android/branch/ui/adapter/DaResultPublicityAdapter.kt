/*
 * Shows evaluation result comments in a RecyclerView: each row gets a circle-cropped avatar loaded
 * with Glide, a name, a position text and a level label colored by its numeric level. Items only
 * accumulate through addItems, which redraws the whole list, and nothing in this adapter removes
 * them. Each view holder looks up its four views once when it is created, so binding only sets
 * values.
 */
package com.norsavik.android.branch.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.RequestOptions
import com.norsavik.android.branch.R
import com.norsavik.android.branch.model.bean.DaEvaluateResultCommentBean

import java.util.ArrayList

class DaResultPublicityAdapter(val context: Context) : RecyclerView.Adapter<DaResultPublicityAdapter.DaResultPublicityViewHolder>() {

    private var items: ArrayList<DaEvaluateResultCommentBean> = ArrayList()

    override fun onBindViewHolder(holder: DaResultPublicityViewHolder, position: Int) {
        val daEvaluateResultCommentBean = items[position]
        // The male head drawable is shown as a placeholder until the avatar has loaded.
        Glide.with(context).load(daEvaluateResultCommentBean.headUrl)
                .apply(RequestOptions.bitmapTransform(CircleCrop()).placeholder(R.drawable.user_info_head_male)).into(holder.iconView)
        holder.nameView.text = daEvaluateResultCommentBean.euidName
        holder.postView.text = daEvaluateResultCommentBean.position
        holder.levelView.text = daEvaluateResultCommentBean.levelStr

        // Levels 0 to 4 each map to one result color. Any other value sets no color, so a recycled
        // row keeps the text color from whatever row it showed before.
        when (daEvaluateResultCommentBean.level) {
            0 -> holder.levelView.setTextColor(context.resources.getColor(R.color.result_yet))
            1 -> holder.levelView.setTextColor(context.resources.getColor(R.color.result_disqualification))
            2 -> holder.levelView.setTextColor(context.resources.getColor(R.color.result_slight_qualification))
            3 -> holder.levelView.setTextColor(context.resources.getColor(R.color.result_qualification))
            4 -> holder.levelView.setTextColor(context.resources.getColor(R.color.result_excellent))
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DaResultPublicityViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.adapter_da_result_publicity, parent, false)
        return DaResultPublicityViewHolder(view)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * Appends rather than replaces, so calling this twice with the same list shows every entry
     * twice. notifyDataSetChanged then rebinds every visible row.
     */
    fun addItems(list: ArrayList<DaEvaluateResultCommentBean>) {
        items.addAll(list)
        notifyDataSetChanged()
    }

    /**
     * Inner class, so each holder keeps a reference to its adapter. The views are looked up once
     * here and reused on every bind.
     */
    inner class DaResultPublicityViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var iconView: ImageView = itemView.findViewById(R.id.result_icon)
        var nameView: TextView = itemView.findViewById(R.id.result_name)
        var postView: TextView = itemView.findViewById(R.id.result_post)
        var levelView: TextView = itemView.findViewById(R.id.result_level)
    }

}
