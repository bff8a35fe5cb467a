/*
 * Hosts a ViewPager with one page per check-in mode title, linked to a TabLayout whose tabs use a
 * custom header layout. The selection listener is added before setupWithViewPager, so it already
 * sees the selection made while the tabs are created. Selected tabs get white text and the
 * selected state, and unselected ones get color_999999; each copies the tab's own title into the
 * custom text view. updateTabText gives the second tab its custom header up front. Activity
 * results are forwarded to every attached fragment.
 */
package com.norsavik.android.branch.ui.meeting

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.viewpager.widget.ViewPager

import com.alibaba.android.arouter.facade.annotation.Route
import com.norsavik.android.branch.R
import com.norsavik.android.branch.ui.adapter.PartyCheckinModeFragmentAdapter
import com.norsavik.android.libarch.mvp.BaseActivity
import com.google.android.material.tabs.TabLayout

@Route(path = "/branch/threeMeetingCheckinMode", name = "三会一课签到方式")
class PartyCheckinModeActivity : BaseActivity<PartyCheckinModeContract.Presenter>(), PartyCheckinModeContract.View {
    /**
     * The adapter receives these titles in this order: party_scan_chinkin first, then
     * party_input_chinkin.
     */
    private fun getCheckinModeTitles(): ArrayList<String> {
        return arrayListOf<String>().apply {
            add(getString(R.string.party_scan_chinkin))
            add(getString(R.string.party_input_chinkin))
        }
    }

    override fun setPresenter() {

    }

    private fun setupViews() {
        val checkinModeTitles = getCheckinModeTitles()
        val checkinModeAdapter = PartyCheckinModeFragmentAdapter(supportFragmentManager, checkinModeTitles)
        findViewById<ViewPager>(R.id.party_checkin_mode_viewpager).adapter = checkinModeAdapter
        findViewById<TabLayout>(R.id.party_checkin_mode_tab).addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab) {
            }

            // Inflates the custom header the first time a tab lacks one, so the assertion below
            // can rely on customView being set.
            override fun onTabUnselected(tab: TabLayout.Tab) {
                if (tab.customView == null) {
                    tab.setCustomView(R.layout.tab_custom_header_view)
                }

                // The custom view does not show the tab title by itself, so the title is copied
                // into it here along with the grey colour.
                tab.customView?.findViewById<View>(R.id.party_custom_header_tab_text)?.isSelected = false
                (tab.customView!!.findViewById<View>(R.id.party_custom_header_tab_text) as TextView).let {
                    it.setTextColor(resources.getColor(R.color.color_999999))
                    it.text = tab.text
                }
            }

            // Same steps as onTabUnselected, but with the selected state set and white text.
            override fun onTabSelected(tab: TabLayout.Tab) {
                if (tab.customView == null) {
                    tab.setCustomView(R.layout.tab_custom_header_view)
                }

                tab.customView?.findViewById<View>(R.id.party_custom_header_tab_text)?.isSelected = true
                (tab.customView!!.findViewById<View>(R.id.party_custom_header_tab_text) as TextView).let {
                    it.setTextColor(resources.getColor(R.color.white))
                    it.text = tab.text
                }
            }
        })
        // Runs after the listener is attached, so the tab selected while populating from the
        // adapter is styled by onTabSelected.
        findViewById<TabLayout>(R.id.party_checkin_mode_tab).setupWithViewPager(findViewById<ViewPager>(R.id.party_checkin_mode_viewpager))
        // Must follow setupWithViewPager, which creates the tabs; before that, getTabAt(1) would
        // return null.
        updateTabText()
        findViewById<ImageView>(R.id.party_checkin_mode_back).setOnClickListener { onBackClicked(this, it) }
    }

    private fun onBackClicked(activity: PartyCheckinModeActivity, view: View) {
        activity.finish()
    }

    /**
     * Gives only the tab at index 1 its custom header and title, so it shows that header before
     * any selection change reaches it.
     */
    private fun updateTabText() {
        findViewById<TabLayout>(R.id.party_checkin_mode_tab).getTabAt(1)!!.apply {
            if (customView == null) {
                setCustomView(R.layout.tab_custom_header_view)
            }
            val tabTextView = customView?.findViewById<TextView>(R.id.party_custom_header_tab_text)
            tabTextView?.text = this.text
        }
    }

    /**
     * Hands the same result to every fragment currently in supportFragmentManager, so the mode
     * pages can react to results delivered to this activity.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        supportFragmentManager.fragments.forEach {
            it.onActivityResult(requestCode, resultCode, data)
        }
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_checkin_mode)
        setupViews()
    }
}
