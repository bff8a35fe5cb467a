/*
 * Feeds a ViewPager with one image page per banner, with the image loaded by Glide. A tap reports
 * a click event tagged with the page source and a resource type derived from the banner type. It
 * then navigates to the content through ARouterUtils, using the banner's object id and name.
 * setBanners replaces the whole list and notifies the pager. Each page view is added to the
 * container when instantiated and removed when destroyed, and that view is also the key object the
 * pager tracks.
 */
package com.norsavik.android.service.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.viewpager.widget.PagerAdapter

import com.bumptech.glide.Glide
import com.norsavik.android.core.utils.ZQAppTracer
import com.norsavik.android.libarch.arouter.ARouterUtils
import com.norsavik.android.service.R
import com.norsavik.android.service.model.bean.BannerBean

/**
 * 描述：首页轮播图
 */
class BannerPagerAdapter(private val context: Context, from: String) : PagerAdapter() {
    /**
     * Set once from the constructor argument and used for tracking. Later changes to from do not
     * affect it.
     */
    private var trackFrom // 跟踪页面来源
            : String? = null
    var from // 设置数据来源
            : String
    private val banners: MutableList<BannerBean> = ArrayList()
    private val inflater: LayoutInflater

    private fun handleBannerClick(banner: BannerBean) {
        // Types not listed below, such as 5 or 7, keep "none".
        var resType = "none"
        // 埋点上报
        when (banner.type) {
            // Type 1 with bookType 2 reports "audio". Type 1 with any other bookType reports
            // "book".
            1 -> // 图书
                resType = if (2 == banner.bookType) "audio" else "book"
            2 -> // 报纸
                resType = "news"
            3 -> // 视频
                resType = "video"
            4 -> // 文件
                resType = "file"
            // Types 6 and 8 both report "url".
            6 ->
                resType = "url"
            8 -> // URL
                resType = "url"
        }
        ZQAppTracer.create("v4_click_banner")
                .setFrom(trackFrom)
                .setResourceId(banner.id)
                .setResourceType(resType)
                .report()
        val channelPath = ARouterUtils.getPathByContentTypeExtended(banner.type, banner.bookType)
        ARouterUtils.navigateToContent(channelPath,
                banner.objectId.toString(), banner.bannerName, 0)
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        // The key object is the itemView returned by instantiateItem, so it can be removed
        // directly.
        container.removeView(`object` as View?)
    }

    fun setBanners(banners: List<BannerBean>) {
        this.banners.clear()
        this.banners.addAll(banners)
        notifyDataSetChanged()
    }

    override fun getCount(): Int {
        return banners.size
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val itemView = inflater.inflate(R.layout.viewpager_image_slider, container, false)
        val imageView = itemView.findViewById<ImageView>(R.id.image_item)
        val banner = banners[position]
        Glide.with(context)
                .load(banner.imageUrl)
                .into(imageView)
        // The listener captures this banner, so the page keeps acting on it until the page is
        // instantiated again.
        itemView.setOnClickListener { view: View? -> handleBannerClick(banner) }
        container.addView(itemView)
        return itemView
    }

    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        // Identity holds because instantiateItem returns the page view itself as the key.
        return view == `object`
    }

    init {
        trackFrom = from
        this.from = from
        inflater = LayoutInflater.from(context)
    }
}
