/*
 * Renders the tiles inside one service column. Each tile shows a shortened name, a cover image
 * loaded with Glide or a built-in fallback icon, and a reminder badge. replaceItems swaps the
 * whole list and redraws it. Tapping a tile first reports a click event through ZQAppTracer and
 * then navigates with ARouterUtils using the tile's id, type, name and isToSubordinate flag.
 */
package com.norsavik.android.service.ui.adapter

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.norsavik.android.core.utils.ZQAppTracer
import com.norsavik.android.libarch.arouter.ARouterUtils
import com.norsavik.android.service.R
import com.norsavik.android.service.model.bean.ServiceColumnBean

class ServiceDataAdapter(val context: Context)
    : RecyclerView.Adapter<ServiceDataAdapter.ServiceDataViewHolder>() {
    /**
     * This list is public and can be changed directly, but only replaceItems also triggers a
     * redraw.
     */
    var columnData = ArrayList<ServiceColumnBean>()

    override fun onBindViewHolder(holder: ServiceDataViewHolder, position: Int) {
        holder.bind(columnData[position])
    }

    override fun onCreateViewHolder(container: ViewGroup, viewType: Int): ServiceDataViewHolder {
        val rootView = LayoutInflater.from(context).inflate(R.layout.activity_service_column_item, container, false)
        return ServiceDataViewHolder(rootView)
    }

    fun replaceItems(data: ArrayList<ServiceColumnBean>) {
        columnData.clear()
        columnData.addAll(data)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = columnData.size

    inner class ServiceDataViewHolder(private val rootView: View) : RecyclerView.ViewHolder(rootView) {
        private val coverImage: ImageView = rootView.findViewById(R.id.serviceColumnItemImage)
        private val nameText: TextView = rootView.findViewById(R.id.serviceColumnItemText)
        private val tagText: TextView = rootView.findViewById(R.id.serviceColumnItemTag)

        fun bind(data: ServiceColumnBean) {
            // Names longer than five characters keep their first five characters plus three dots,
            // so an eight-character name shows five characters and then the dots; names of five or
            // fewer characters are shown whole.
            if (data.name.length > 5){
                val s1 = data.name.substring(0,5)
                nameText.text = s1+"..."
            }else{
                nameText.text = data.name
            }
            // A non-empty cover URL is cached on disk in all forms and center-cropped to fill the
            // tile.
            if (!TextUtils.isEmpty(data.cover)) {
                Glide.with(context).load(data.cover).apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy
                        .ALL).centerCrop()).into(coverImage)
            } else {
                // Clearing first cancels any load still pending for this recycled view, so that
                // load cannot replace the fallback icon afterwards.
                Glide.with(context).clear(coverImage)
                coverImage.setImageResource(R.drawable.ic_app_custom)
            }
            // Counts from 1 to 99 are shown as they are and larger counts are capped, so 150 shows
            // as 99+; zero or a negative count hides the badge without reserving its space.
            if (data.remindNum > 0) {
                tagText.text = if (data.remindNum > 99) "99+" else data.remindNum.toString()
                tagText.visibility = View.VISIBLE
            } else {
                tagText.visibility = View.GONE
            }

            // The listener is set again on every bind, so it captures the item shown now and not
            // one from an earlier use of this holder.
            rootView.setOnClickListener {
                ZQAppTracer.create("v4_click_appservice")
                        .setResourceId(data.id)
                        .setResourceType("" + data.type)
                        .setFrom("all")
                        .report()
                ARouterUtils.navigateToApp(
                        data.id,
                        data.type,
                        data.name,
                        data.isToSubordinate)//是否跳到下级页面
            }
        }
    }
}
