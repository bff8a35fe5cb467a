/*
 * Shows reading-room columns in a RecyclerView, each as a rounded cover image above a shortened
 * name. A tap opens SingleColumnActivity with that column's id and name. setData replaces the list
 * and refreshes the whole adapter. Each view holder looks up its cover and title views once, when
 * it is created.
 */
package com.norsavik.android.service.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.norsavik.android.service.R
import com.norsavik.android.service.model.bean.ColumnBean
import com.norsavik.android.service.ui.study.SingleColumnActivity

import jp.wasabeef.glide.transformations.RoundedCornersTransformation

/**
 * 描述：阅览室适配器
 */
class ReadRoomAdapter(private val context: Context) : RecyclerView.Adapter<ReadRoomAdapter.ReadRoomViewHolder>() {
    private val columns: MutableList<ColumnBean> = ArrayList()

    /**
     * Opens the screen with the adapter's context, not the tapped view's.
     */
    private fun onItemClick(adapter: ReadRoomAdapter, item: ColumnBean, view: View) {
        SingleColumnActivity.start(adapter.context, item.id, item.name)
    }

    override fun onBindViewHolder(viewHolder: ReadRoomViewHolder, position: Int) {
        val column = columns[position]
        // Names longer than five characters keep their first five plus "...". For example, a
        // seven-character name shows five characters and the dots, while a name of exactly five
        // characters is shown whole.
        val name = if (column.name.length > 5) column.name.substring(0, 5) + "..." else column.name
        viewHolder.titleView.text = name
        // 显示封面图片
        Glide.with(context)
                .load(column.cover)
                .apply(RequestOptions.bitmapTransform(RoundedCornersTransformation(16, 0))
                        .placeholder(R.drawable.book_cover_default))
                .into(viewHolder.coverImage)
        // The listener is set again on every bind, so a recycled holder opens the column it
        // currently shows.
        viewHolder.itemView.setOnClickListener { view: View -> onItemClick(this, column, view) }
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): ReadRoomViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.recycler_horizontal_readroom_item,
                viewGroup, false)
        return ReadRoomViewHolder(view)
    }

    override fun getItemCount(): Int {
        return columns.size
    }

    fun setData(columns: List<ColumnBean>) {
        this.columns.clear()
        this.columns.addAll(columns)
        notifyDataSetChanged()
    }

    /**
     * Inner, so it belongs to an adapter instance.
     */
    inner class ReadRoomViewHolder(selfLayout: View) : RecyclerView.ViewHolder(selfLayout) {
        var rootView: View
        var coverImage: ImageView
        var titleView: TextView

        init {
            rootView = selfLayout
            coverImage = selfLayout.findViewById(R.id.cover)
            titleView = rootView.findViewById(R.id.title)
        }
    }
}
