/*
 * Keeps the files in its own list and shows them followed by at most one add row. A tap on the add
 * row goes to the listener from setOnAddListener, while a file row's delete button removes the
 * item from this list only. updateUploadState switches both the delete buttons and the add row.
 * addItem and replaceItems change the list, and getUploadList returns that same list.
 */
package com.norsavik.android.branch.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.norsavik.android.branch.R
import com.norsavik.android.branch.model.bean.AFOfficeBean

/**
 * The files uploaded for a task cycle, each with a delete button, and an "add" row while fewer than maxCount are
 * there; adding and deleting are off until the cycle has started.
 */
class AFUploadAdapter(private val context: Context, private val maxCount: Int) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val items = mutableListOf<AFOfficeBean>()
    private var addListener: (() -> Unit)? = null
    private var uploadEnabled = true

    inner class FileViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val titleView: TextView = itemView.findViewById(R.id.af_upload_title_tv)
        val deleteView: TextView = itemView.findViewById(R.id.af_upload_delete_tv)
    }

    inner class AddViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    /**
     * The add row needs uploads enabled and room left. For example, with maxCount 3 and 3 files it
     * is hidden even while uploads are enabled.
     */
    private fun showsAdd() = uploadEnabled && items.size < maxCount

    override fun getItemCount(): Int = items.size + if (showsAdd()) 1 else 0

    /**
     * Positions below the file count are files, and position items.size is the add row. For
     * example, with 2 files and room left there are 3 rows, and position 2 is the add row.
     */
    override fun getItemViewType(position: Int): Int = if (position < items.size) TYPE_FILE else TYPE_ADD

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(context)
        return if (viewType == TYPE_FILE) {
            FileViewHolder(inflater.inflate(R.layout.adapter_af_upload, parent, false))
        } else {
            AddViewHolder(inflater.inflate(R.layout.footer_af_upload_add, parent, false))
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is FileViewHolder) {
            val bean = items[position]
            holder.titleView.text = bean.title
            holder.deleteView.visibility = if (uploadEnabled) View.VISIBLE else View.GONE
            holder.deleteView.setOnClickListener {
                // remove takes out the first item equal to bean. The full refresh then redraws
                // every position, and the add row may come back now that there is room.
                items.remove(bean)
                notifyDataSetChanged()
            }
        } else {
            holder.itemView.setOnClickListener { addListener?.invoke() }
        }
    }

    fun setOnAddListener(listener: () -> Unit) {
        addListener = listener
    }

    /**
     * Returns the adapter's live list, so the caller sees later adds and deletes.
     */
    fun getUploadList(): List<AFOfficeBean> = items

    fun addItem(bean: AFOfficeBean) {
        // Items beyond maxCount are dropped without any notice.
        if (items.size < maxCount) {
            items.add(bean)
            notifyDataSetChanged()
        }
    }

    fun replaceItems(list: List<AFOfficeBean>) {
        items.clear()
        items.addAll(list)
        notifyDataSetChanged()
    }

    fun updateUploadState(enabled: Boolean) {
        uploadEnabled = enabled
        notifyDataSetChanged()
    }

    companion object {
        private const val TYPE_FILE = 0
        private const val TYPE_ADD = 1
    }
}
