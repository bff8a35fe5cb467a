/*
 * Hosts the app's tab pages in a ViewPager kept in step with a bar of four MainNavigationView
 * tabs. Tab taps only move the pager, without animation. The pager's page-change listener then
 * marks the selected tab and shakes it, so tab state follows the pager rather than the taps. The
 * starting page comes from the tab_position extra, and each back press is offered to the adapter
 * before the double-press exit check.
 */
package com.norsavik.android.service.ui

import android.os.Bundle
import android.widget.Toast
import androidx.viewpager.widget.ViewPager
import com.alibaba.android.arouter.facade.annotation.Route
import com.norsavik.android.libarch.mvp.BaseActivity
import com.norsavik.android.libarch.mvp.BasePresenter
import com.norsavik.android.service.R
import com.norsavik.android.service.ui.adapter.MainFragmentAdapter
import com.norsavik.android.service.ui.widgets.MainNavigationView
import com.norsavik.android.service.utils.AnimationUtils

/**
 * The app's main page: the four tab pages of MainFragmentAdapter above a bottom bar of four tabs.
 */
@Route(path = "/open/main")
class DyMainActivity : BaseActivity<BasePresenter<*>>() {

    private lateinit var viewPager: ViewPager
    private lateinit var adapter: MainFragmentAdapter
    private lateinit var tabs: List<MainNavigationView>
    private var lastBackPressTime = 0L

    override fun setPresenter() {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_dy_main)
        adapter = MainFragmentAdapter(supportFragmentManager)
        viewPager = findViewById(R.id.main_viewpager)
        // Keeps every page alive besides the current one, so switching tabs does not rebuild them.
        viewPager.offscreenPageLimit = adapter.count
        viewPager.adapter = adapter
        tabs = listOf(
            setupTab(R.id.navi_home, R.string.home, R.drawable.ic_navi_home_active, R.drawable.ic_navi_home_inactive),
            setupTab(R.id.navi_party, R.string.party, R.drawable.ic_navi_party_active, R.drawable.ic_navi_party_inactive),
            setupTab(R.id.navi_study, R.string.study, R.drawable.ic_navi_study_active, R.drawable.ic_navi_study_inactive),
            setupTab(R.id.navi_profile, R.string.profile, R.drawable.ic_navi_profile_active, R.drawable.ic_navi_profile_inactive))
        // Tab index is used as page index, so the order of tabs must match the adapter's page
        // order.
        tabs.forEachIndexed { position, tab -> tab.setOnClickListener { viewPager.setCurrentItem(position, false) } }
        viewPager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                selectTab(position)
                AnimationUtils.shake(tabs[position]).start()
            }
        })
        val position = intent.getIntExtra("tab_position", 0)
        // ViewPager reports no page change when the requested page is already current, as page 0
        // is at start. selectTab is therefore called directly as well.
        viewPager.setCurrentItem(position, false)
        selectTab(position)
    }

    private fun setupTab(id: Int, title: Int, activeIcon: Int, inactiveIcon: Int): MainNavigationView {
        val tab = findViewById<MainNavigationView>(id)
        tab.setTitle(title)
        tab.setActiveStyle(activeIcon, R.color.colorPrimary)
        tab.setInactiveStyle(inactiveIcon, R.color.black_alpha)
        return tab
    }

    private fun selectTab(position: Int) {
        tabs.forEachIndexed { index, tab -> tab.updateSelected(index == position) }
    }

    /**
     * The home page first closes its open window; otherwise a second press within 3 s leaves.
     */
    override fun onBackPressed() {
        // A false answer ends the press here. Only true goes on to the exit check.
        if (!adapter.handleBackPressed()) {
            return
        }
        val now = System.currentTimeMillis()
        // The first press always passes this test, because lastBackPressTime starts at 0. Example:
        // presses at 0 ms and 2500 ms leave the page. With presses at 0 ms and 3500 ms, the second
        // press only restarts the window and shows the toast again.
        if (now - lastBackPressTime > 3000) {
            lastBackPressTime = now
            Toast.makeText(this, getString(R.string.press_again_bye_app, getString(R.string.app_name)),
                Toast.LENGTH_SHORT).show()
            return
        }
        super.onBackPressed()
    }
}
