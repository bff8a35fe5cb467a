/*
 * Supplies the four tabs of a FragmentPagerAdapter, with titles read from string resources through
 * ServiceApp's context when the adapter is built. Each tab's fragment is looked up once by its
 * ARouter path and cached in a field. If the route does not yield a fragment of the expected type,
 * a fallback is created instead: HomeFragment.create for the home tab and DefaultFragment for the
 * others. handleBackPressed defers to the cached home fragment.
 */
package com.norsavik.android.service.ui.adapter

import androidx.annotation.StringRes
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

import com.alibaba.android.arouter.launcher.ARouter
import com.norsavik.android.libarch.ui.DefaultFragment
import com.norsavik.android.service.R
import com.norsavik.android.service.ServiceApp
import com.norsavik.android.service.ui.home.HomeFragment

/**
 * pager adapter
 */
class MainFragmentAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {
    /**
     * Built during construction, so ServiceApp must already be initialized. The array size fixes
     * the tab count at four.
     */
    private val titles = arrayOf(getStringById(R.string.home),
            getStringById(R.string.party),
            getStringById(R.string.study),
            getStringById(R.string.profile))
    /**
     * Typed as HomeFragment, unlike the other tabs, so that onBackPressed can be called on it.
     */
    private var homeFragment: HomeFragment? = null
    private var studyFragment: Fragment? = null
    private var profileFragment: Fragment? = null
    private var branchFragment: Fragment? = null

    fun getStringById(@StringRes resId: Int): String {
        return ServiceApp.get().context.getString(resId)
    }

    fun handleBackPressed(): Boolean {
        // Returns true while the home tab has never been created, so the back press is reported as
        // handled without asking any fragment.
        if (null == homeFragment) {
            return true
        }
        return homeFragment!!.onBackPressed()
    }

    override fun getCount(): Int {
        return titles.size
    }

    override fun getItem(position: Int): Fragment {
        when (position) {
            0 -> {
                // The route is resolved only on the first request. Later calls return the cached
                // instance.
                if (null == homeFragment) {
                    val fragment = ARouter.getInstance().build("/service/home").navigation()
                    homeFragment = if (fragment is HomeFragment) {
                        fragment
                    } else {
                        HomeFragment.create()
                    }
                }
                return homeFragment!!
            }
            // This position is titled with R.string.party but is filled from the /branch/home
            // route.
            1 -> {
                if (null == branchFragment) {
                    val fragment = ARouter.getInstance().build("/branch/home").navigation()
                    branchFragment = if (fragment is Fragment) {
                        fragment
                    } else {
                        DefaultFragment.newInstance()
                    }
                }
                return branchFragment!!
            }
            2 -> {
                if (null == studyFragment) {
                    val fragment = ARouter.getInstance().build("/study/home").navigation()
                    studyFragment = if (fragment is Fragment) {
                        fragment
                    } else {
                        DefaultFragment.newInstance()
                    }
                }
                return studyFragment!!
            }
            3 -> {
                if (null == profileFragment) {
                    val fragment = ARouter.getInstance().build("/user/home").navigation()
                    profileFragment = if (fragment is Fragment) {
                        fragment
                    } else {
                        DefaultFragment.newInstance()
                    }
                }
                return profileFragment!!
            }
        }
        // Any position outside 0..3 gets a new, uncached DefaultFragment on each call.
        return DefaultFragment.newInstance()
    }

    override fun getPageTitle(position: Int): CharSequence? {
        // Out-of-range positions such as -1 or 4 return an empty title instead of throwing.
        return if (position in 0 .. (titles.size - 1)) titles[position] else ""
    }
}
