/*
 * Shows log entries, each with a title, content text, a status icon, a type tag and, for pending
 * entries, an optional checkbox. updateData replaces the list, decides whether entries can be
 * checked and clears the selection. Each bind trims the content and checks, before drawing,
 * whether the text was cut off, so that an expand icon appears only when there is more to show.
 * Tapping that icon calls toggleContent. Checkbox changes add the bound entry to selectedItems or
 * remove it, and callers read that list.
 */
package com.norsavik.android.auth.ui.adapter

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.norsavik.android.auth.R
import com.norsavik.android.auth.model.bean.PartyLogBeanListDetail

class UserLogAdapter(val context: Context) : RecyclerView.Adapter<UserLogAdapter.UserLogViewHolder>() {
    private var items: MutableList<PartyLogBeanListDetail> = mutableListOf<PartyLogBeanListDetail>()
    /**
     * contains and remove depend on the bean's equals. The list is emptied on every updateData.
     */
    val selectedItems: MutableList<PartyLogBeanListDetail> = mutableListOf<PartyLogBeanListDetail>()
    /**
     * Although the type is nullable, only Boolean values are assigned, and onBindViewHolder
     * unwraps it with !!.
     */
    private var checkable: Boolean? = true

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): UserLogViewHolder =
        LayoutInflater.from(context).inflate(R.layout.adapter_user_log, parent, false).let {
            UserLogViewHolder(it)
        }

    override fun getItemCount(): Int = items.size

    /**
     * Only the adapter and the bean are used. The button is not read.
     */
    private fun onItemChecked(adapter: UserLogAdapter, bean: PartyLogBeanListDetail, button: CompoundButton, isChecked: Boolean) {
        if (isChecked) {
            adapter.selectedItems.add(bean)
        } else {
            adapter.selectedItems.remove(bean)
        }
    }

    private fun toggleContent(holder: UserLogViewHolder, view: View) {
        // spreadIconRes stands in for the expanded state: the forward icon means collapsed, so a
        // tap expands. Any other value, including the holder's starting 0, leads to a collapse.
        if (R.drawable.log_content_forward == holder.spreadIconRes) {
            // Show all content
            holder.contentView.maxLines = Int.MAX_VALUE
            holder.contentView.ellipsize = null
            holder.spreadIconRes = R.drawable.log_content_back
            holder.spreadIcon.setImageResource(R.drawable.log_content_back)
        } else {
            // Show 3 Lines
            holder.contentView.maxLines = 3
            holder.contentView.ellipsize = TextUtils.TruncateAt.END
            holder.spreadIconRes = R.drawable.log_content_forward
            holder.spreadIcon.setImageResource(R.drawable.log_content_forward)
        }
    }

    override fun onBindViewHolder(holder: UserLogViewHolder, position: Int) {
        val item = items[position]
        holder.titleView.text = item.title
        holder.contentView.text = item.content
        // Every bind resets the content to two lines, so an expanded entry collapses again when
        // its holder is reused.
        holder.contentView.maxLines = 2
        holder.contentView.ellipsize = TextUtils.TruncateAt.END

        // A status other than 2, 1 or -1 leaves the icon of whatever item the holder showed
        // before.
        when(item.status) {
            2 -> {
                holder.stateIcon.setImageResource(R.drawable.log_have_done)
            }
            1 -> {
                holder.stateIcon.setImageResource(R.drawable.log_will_done)
            }
            -1 -> {
                holder.stateIcon.setImageResource(R.drawable.log_no_done)
            }
        }
        // The checkbox replaces the status icon only for status 1 when checking is enabled.
        // INVISIBLE keeps the icon's space so the row layout does not shift.
        if (checkable!! && item.status == 1) {
            holder.checkBox.visibility = View.VISIBLE
            holder.stateIcon.visibility = View.INVISIBLE
        } else {
            holder.checkBox.visibility = View.GONE
            holder.stateIcon.visibility = View.VISIBLE
        }
        // Type 0 maps to tag7. Types outside 0 to 6 keep the previous tag image.
        when(item.type) {
            0 -> holder.tagIcon.setImageResource(R.drawable.log_tag7)
            1 -> holder.tagIcon.setImageResource(R.drawable.log_tag1)
            2 -> holder.tagIcon.setImageResource(R.drawable.log_tag2)
            3 -> holder.tagIcon.setImageResource(R.drawable.log_tag3)
            4 -> holder.tagIcon.setImageResource(R.drawable.log_tag4)
            5 -> holder.tagIcon.setImageResource(R.drawable.log_tag5)
            6 -> holder.tagIcon.setImageResource(R.drawable.log_tag6)
        }
        // lineCount and layout are only valid after layout, so the check waits for the pre-draw
        // pass. The listener removes itself so it runs once per bind, and returning false skips
        // this frame so the next draw shows the icon change. For example, if text laid out as two
        // lines ends in an ellipsis, getEllipsisCount(1) is above 0 and the icon is shown.
        holder.contentView.viewTreeObserver.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
            override fun onPreDraw(): Boolean {
                holder.contentView.viewTreeObserver.removeOnPreDrawListener(this)
                val lineCount = holder.contentView.lineCount
                if (holder.contentView.layout.getEllipsisCount(lineCount-1) > 0) {
                    holder.spreadIconRes = R.drawable.log_content_forward
                    holder.spreadIcon.setImageResource(R.drawable.log_content_forward)
                    holder.spreadIcon.visibility = View.VISIBLE
                } else {
                    holder.spreadIcon.visibility = View.GONE
                }
                return false
            }
        })

        holder.spreadIcon.setOnClickListener { view -> toggleContent(holder, view) }

        // The old listener is detached before isChecked is set, so that setting the state for a
        // reused holder does not change the selection of the item it showed before.
        holder.checkBox.setOnCheckedChangeListener(null)
        holder.checkBox.isChecked = selectedItems.contains(item)
        holder.checkBox.setOnCheckedChangeListener { button, b ->
            onItemChecked(this@UserLogAdapter, item, button, b)
        }
    }

    /**
     * Inner class, so each holder keeps a reference to its adapter. spreadIconRes is the only
     * mutable state of each row and is updated by both the pre-draw check and toggleContent.
     */
    inner class UserLogViewHolder(itemView: View):
        RecyclerView.ViewHolder(itemView) {
        var tagIcon: ImageView = itemView.findViewById(R.id.log_tag_iv)
        var titleView: TextView = itemView.findViewById(R.id.log_titie_tv)
        var checkBox: CheckBox = itemView.findViewById(R.id.log_ckeckBox)
        var stateIcon: ImageView = itemView.findViewById(R.id.log_state_iv)
        var contentView: TextView = itemView.findViewById(R.id.log_cotent_tv)
        var spreadIcon: ImageView = itemView.findViewById(R.id.log_context_spread_iv)
        var spreadIconRes:Int = 0
    }

    /**
     * statue becomes the checkable flag. notifyDataSetChanged then rebinds every row with the new
     * list and the empty selection.
     */
    fun updateData(items: List<PartyLogBeanListDetail>, statue: Boolean) {
        this.items.clear()
        this.items.addAll(items)
        this.checkable = statue
        selectedItems.clear()
        notifyDataSetChanged()
    }
}
