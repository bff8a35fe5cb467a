/*
 * Registers an ARouter service at /branch/app whose createFragment returns a new BranchFragment on
 * every call, while init does no setup at all.
 */
package com.norsavik.android.branch.service

import android.content.Context
import androidx.fragment.app.Fragment
import com.alibaba.android.arouter.facade.annotation.Route
import com.norsavik.android.branch.ui.BranchFragment
import com.norsavik.android.libarch.provider.PartyBranchAppService

@Route(path = "/branch/app", name = "支部模块")
class BranchAppServiceImpl : PartyBranchAppService {
    override fun init(context: Context?) {

    }

    override fun createFragment(): Fragment {
        return BranchFragment.newInstance()
    }
}
