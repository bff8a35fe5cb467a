/*
 * Backs a two-page pager. Position 0 gives a new RecordStudyFragment; every other position gives a
 * RecordInteractFragment. Titles come from matching string resources.
 */
package com.norsavik.android.auth.ui.record

import android.content.Context
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.norsavik.android.auth.R

/**
 * The pages of my records: study (page 0) and interaction (page 1).
 */
class RecordFragmentAdapter(private val context: Context, fm: FragmentManager) :
    FragmentPagerAdapter(fm, BEHAVIOR_SET_USER_VISIBLE_HINT) {

    override fun getItem(position: Int): Fragment =
        if (position == 0) RecordStudyFragment.newInstance() else RecordInteractFragment.newInstance()

    override fun getCount() = 2

    override fun getPageTitle(position: Int): CharSequence =
        context.getString(if (position == 0) R.string.record_study_tab else R.string.record_interact_tab)
}
