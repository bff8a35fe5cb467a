/*
 * ARouter provider whose single method builds a Fragment for the caller.
 */
package com.norsavik.android.libarch.provider

import androidx.fragment.app.Fragment
import com.alibaba.android.arouter.facade.template.IProvider

interface PartyBranchAppService: IProvider {
    fun createFragment(): Fragment
}
