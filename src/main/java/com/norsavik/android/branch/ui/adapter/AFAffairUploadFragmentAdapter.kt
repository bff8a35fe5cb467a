/*
 * Pager adapter that shows one AFUploadFragment for each upload detail, each built from the
 * detail's id; setDetails swaps the list and forces every page to rebuild.
 */
package com.norsavik.android.branch.ui.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.PagerAdapter
import com.norsavik.android.branch.model.bean.AFUploadDetailBean
import com.norsavik.android.branch.ui.affair.AFUploadFragment

class AFAffairUploadFragmentAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {

    private var details: List<AFUploadDetailBean> = ArrayList()

    fun setDetails(list: List<AFUploadDetailBean>) {
        details = list
        this.notifyDataSetChanged()
    }

    override fun getCount(): Int {
        return details.size
    }

    override fun getItem(position: Int): Fragment {
        return AFUploadFragment(details[position].id)
    }

    /**
     * FragmentPagerAdapter builds each fragment's tag from this id, so two details with the same
     * id would share one cached fragment.
     */
    override fun getItemId(position: Int): Long {
        return details[position].id.toLong()
    }

    /**
     * POSITION_NONE makes the pager drop and recreate every page on notifyDataSetChanged, so the
     * new list from setDetails shows at once.
     */
    override fun getItemPosition(obj: Any): Int {
        return PagerAdapter.POSITION_NONE
    }

    override fun getPageTitle(position: Int): CharSequence? {
        // A null or empty name falls back to the default title from PagerAdapter, which is null.
        return if (details[position].name?.isNotEmpty() == true) {
            details[position].name
        } else {
            super.getPageTitle(position)
        }
    }
}
