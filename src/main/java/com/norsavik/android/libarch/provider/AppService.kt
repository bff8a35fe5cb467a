/*
 * ARouter provider whose only declared member is init with a Context.
 */
package com.norsavik.android.libarch.provider

import android.content.Context
import com.alibaba.android.arouter.facade.template.IProvider

interface AppService: IProvider {
    override fun init(context: Context)
}
