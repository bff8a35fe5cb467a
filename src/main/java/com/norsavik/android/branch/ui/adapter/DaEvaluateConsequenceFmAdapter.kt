/*
 * Supplies three evaluation pages (self, inter and branch) to a ViewPager, each built with the
 * same infoId. The page count comes from titles, which init fills with three strings, so the count
 * matches the three cases in getItem.
 */
package com.norsavik.android.branch.ui.adapter

import android.content.Context

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

import com.norsavik.android.branch.R
import com.norsavik.android.branch.ui.da.DaConsequenceBranchFragment
import com.norsavik.android.branch.ui.da.DaConsequenceInterFragment
import com.norsavik.android.branch.ui.da.DaConsequenceSelfFragment

class DaEvaluateConsequenceFmAdapter(val context: Context,fragmentManager: FragmentManager,infoId:Long) :
    FragmentPagerAdapter(fragmentManager) {
    private val titles = ArrayList<String>()
    /**
     * lazy builds each fragment on its first getItem and then returns that same instance for this
     * adapter.
     */
    private val selfFragment by lazy { DaConsequenceSelfFragment(infoId) }
    private val interFragment by lazy { DaConsequenceInterFragment(infoId) }
    private val branchFragment by lazy { DaConsequenceBranchFragment(infoId) }


    override fun getCount()=titles.size

    override fun getItem(position: Int): Fragment {
        return when(position){
            0->selfFragment
            1->interFragment
            2->branchFragment
            else->throw IndexOutOfBoundsException("page $position")
        }
    }

    override fun getPageTitle(position: Int): CharSequence? {
        // Unlike getItem, an out-of-range position gives an empty title rather than throwing.
        return if (position >= 0 && position < titles.size) {
            titles[position]
        } else ""
    }

    /**
     * Runs after the property initializers above it, so titles already exists; the order of these
     * adds sets the order of the tab titles.
     */
    init {
        titles.add(context.getString(R.string.da_self_evaluate_describe))
        titles.add(context.getString(R.string.da_inter_evaluate))
        titles.add(context.getString(R.string.da_inter_branch_evaluate))
    }
}
