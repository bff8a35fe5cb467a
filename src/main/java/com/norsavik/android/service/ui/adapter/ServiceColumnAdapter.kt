/*
 * Shows services as a vertical list of titled columns, where each row holds a header text and its
 * own nested grid of tiles. Each column holder creates one ServiceDataAdapter and feeds it that
 * column's application list on every bind, so a recycled row reuses both its view and its inner
 * adapter. Callers push whole lists through replaceItems or empty the list with clear, and both
 * redraw every row.
 */
package com.norsavik.android.service.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.norsavik.android.service.R
import com.norsavik.android.service.model.bean.ServiceBean

class ServiceColumnAdapter(val context: Context) :
    RecyclerView.Adapter<ServiceColumnAdapter.ServiceColumnViewHolder>() {
    /**
     * Owned by the adapter; replaceItems copies the caller's elements in, so later changes to the
     * caller's list are not seen here.
     */
    private var serviceBeans = ArrayList<ServiceBean>()

    override fun onBindViewHolder(holder: ServiceColumnViewHolder, position: Int) {
        holder.bind(serviceBeans[position], position)
    }

    fun clear() {
        serviceBeans.clear()
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(container: ViewGroup, viewType: Int): ServiceColumnViewHolder {
        val itemView =
            LayoutInflater.from(context).inflate(R.layout.activity_service_column, container, false)
        return ServiceColumnViewHolder(itemView)
    }

    fun replaceItems(list: List<ServiceBean>) {
        serviceBeans.clear()
        serviceBeans.addAll(list)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = serviceBeans.size

    /**
     * The nested grid and its adapter are wired once in init, so bind only has to swap the title
     * and the data.
     */
    inner class ServiceColumnViewHolder(rootView: View) : RecyclerView.ViewHolder(rootView) {
        private val titleText: TextView = rootView.findViewById(R.id.serviceColumnText)
        private val recyclerView: RecyclerView = rootView.findViewById(R.id.serviceColumnList)
        private val dataAdapter: ServiceDataAdapter by lazy {
            ServiceDataAdapter(context)
        }

        init {
            // Each column's grid lays out four tiles per row.
            recyclerView.layoutManager = GridLayoutManager(context, 4)
            recyclerView.adapter = dataAdapter
        }

        fun bind(data: ServiceBean, position: Int) {
            titleText.text = data.name
            if (data.applicationSimpleModels != null)
                dataAdapter.replaceItems(data.applicationSimpleModels)
        }
    }
}
