/*
 * Hosts the record pages in a ViewPager paired with a TabLayout and styles the tab titles.
 * onCreate sets the layout, attaches RecordFragmentAdapter to the pager, registers this activity
 * as the tab listener and links the tabs to the pager, then gives the tab at index 1 a custom
 * title view. The selection callbacks give a tab a custom title view if it lacks one and switch
 * its text colour between the accent colour and grey.
 */
package com.norsavik.android.auth.ui.record

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.norsavik.android.auth.R
import com.norsavik.android.libarch.mvvm.BaseActivity
import com.norsavik.android.libarch.mvvm.BaseViewModel
import com.google.android.material.tabs.TabLayout
import kotlin.jvm.JvmStatic

/**
 * 我的记录
 *
 */
class UserRecordActivity : BaseActivity<BaseViewModel>(), TabLayout.OnTabSelectedListener {
    companion object {
        /**
         * 启动我的记录页面
         */
        @JvmStatic
        fun start(context: Context?) {
            val intent = Intent()
            // A null context throws here.
            intent.setClass(context!!,UserRecordActivity::class.java)
            context.startActivity(intent)
        }
    }

    private val viewModelClass = BaseViewModel::class.java

    override fun getViewModelClass(): Class<BaseViewModel> {
        return viewModelClass
    }

    override fun onSetup() {
    }

    override fun initViews() {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_user_record)
        initToolBar(R.string.record_title)
        findViewById<ViewPager>(R.id.recordVp).adapter = RecordFragmentAdapter(this@UserRecordActivity, supportFragmentManager)

        findViewById<TabLayout>(R.id.recordTab).addOnTabSelectedListener(this@UserRecordActivity)
        // setupWithViewPager rebuilds the tabs from the adapter, so the custom view on tab 1 must
        // be set after this call or it would be discarded with the old tab.
        findViewById<TabLayout>(R.id.recordTab).setupWithViewPager(findViewById<ViewPager>(R.id.recordVp))
        val tab = findViewById<TabLayout>(R.id.recordTab).getTabAt(1)
        tab?.setCustomView(R.layout.tablayout_title_view)
        // getTabAt(1) returns null when the adapter has fewer than two pages, and this !! then
        // throws.
        val textCustomView = tab?.customView!!.findViewById<TextView>(R.id.login_custom_tab_text)
        textCustomView.text = tab?.text
    }

    override fun onTabSelected(tab: TabLayout.Tab?) {
        // Creates the custom view lazily, so a tab that got none in onCreate still gets the styled
        // title.
        if (tab?.customView == null && tab != null) {
            tab.setCustomView(R.layout.tablayout_title_view)
        }
        tab?.customView!!.findViewById<View>(R.id.login_custom_tab_text).isSelected = true
        val textCustomView = tab?.customView!!.findViewById<TextView>(R.id.login_custom_tab_text)
        textCustomView.setTextColor(resources.getColor(R.color.colorAccent))
        textCustomView.text = tab?.text
    }

    override fun onTabUnselected(tab: TabLayout.Tab?) {
        if (tab?.customView == null && tab != null) {
            tab.setCustomView(R.layout.tablayout_title_view)
        }
        tab?.customView!!.findViewById<View>(R.id.login_custom_tab_text).isSelected = false
        val textCustomView = tab?.customView!!.findViewById<TextView>(R.id.login_custom_tab_text)
        // Unselected tabs turn grey, and the title is copied again so the custom view matches the
        // tab text.
        textCustomView.setTextColor(resources.getColor(R.color.color_black_999999))
        textCustomView.text = tab?.text
    }

    override fun onTabReselected(tab: TabLayout.Tab?) {

    }
}
