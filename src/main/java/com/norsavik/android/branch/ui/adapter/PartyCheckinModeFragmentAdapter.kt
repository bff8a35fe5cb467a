/*
 * Backs a two-page check-in mode pager: page 0 is the capture fragment and page 1 is the input
 * fragment. The page count and tab titles come from titleList, and an empty title falls back to
 * the pager's default title.
 */
package com.norsavik.android.branch.ui.adapter

import android.text.TextUtils

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

import com.norsavik.android.branch.ui.meeting.PartyModeCaptureFragment
import com.norsavik.android.branch.ui.meeting.PartyModeInputFragment

import java.util.ArrayList

class PartyCheckinModeFragmentAdapter(fm: FragmentManager, private val titleList: ArrayList<String>) : FragmentPagerAdapter(fm) {

    override fun getCount(): Int = titleList.size

    override fun getPageTitle(position: Int): CharSequence? {
        return if (!TextUtils.isEmpty(titleList[position])) {
            titleList[position]
        } else super.getPageTitle(position)
    }

    /**
     * Only positions 0 and 1 are valid. A titleList with more than two entries makes getCount
     * report pages that throw IndexOutOfBoundsException here.
     */
    override fun getItem(position: Int): Fragment {
        return when (position) {
            0 -> PartyModeCaptureFragment()
            1 -> PartyModeInputFragment()
            else -> throw IndexOutOfBoundsException("page $position")
        }
    }


}
