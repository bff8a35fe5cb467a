/*
 * Lists search results in a RecyclerView. Each row is a ServiceHorizontalView bound to the item's
 * id, type, subtype, name, cover, author, description and date, together with the page source used
 * for tracking. setData replaces the results and notifies the view. clearData only empties the
 * list.
 */
package com.norsavik.android.service.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.norsavik.android.service.R
import com.norsavik.android.service.model.bean.SearchBean
import com.norsavik.android.service.ui.widgets.ServiceHorizontalView

/**
 * 描述：搜索适配器
 */
class SearchAdapter(private val context: Context, from: String?) : RecyclerView.Adapter<SearchAdapter.SearchViewHolder>() {
    /**
     * Copied once from the constructor argument and passed to every bound row. Later changes to
     * from do not reach the rows.
     */
    private var trackFrom // 跟踪页面来源
            : String? = null
    var from // 设置数据来源
            : String? = null
    private val results: MutableList<SearchBean> = ArrayList()

    /**
     * The RecyclerView is not notified here, so the rows it shows change only after a later
     * setData or notify call.
     */
    fun clearData() {
        results.clear()
    }

    override fun onBindViewHolder(viewHolder: SearchViewHolder, position: Int) {
        val item = results[position]
        val searchItemView = viewHolder.searchItemView
        // Fields are passed by position, so their order must match the parameters of
        // bindWithTimestamp.
        searchItemView.bindWithTimestamp(item.id,
                item.type,
                item.subType,
                item.name,
                item.cover,
                item.author,
                item.desc,
                item.date,
                trackFrom)
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): SearchViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.recyclerview_search_item,
                viewGroup, false)
        return SearchViewHolder(view)
    }

    override fun getItemCount(): Int {
        return results.size
    }

    fun setData(list: List<SearchBean>) {
        results.clear()
        results.addAll(list)
        notifyDataSetChanged()
    }

    inner class SearchViewHolder(selfLayout: View) : RecyclerView.ViewHolder(selfLayout) {
        var rootView: View
        var searchItemView: ServiceHorizontalView

        init {
            rootView = selfLayout
            searchItemView = selfLayout.findViewById(R.id.searchItem)
        }
    }

    init {
        // Either value may be null, since the constructor argument is nullable.
        trackFrom = from
        this.from = from
    }
}
