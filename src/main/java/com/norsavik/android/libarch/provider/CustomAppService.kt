/*
 * ARouter provider exposing a single init that takes the Application.
 */
package com.norsavik.android.libarch.provider

import android.app.Application
import com.alibaba.android.arouter.facade.template.IProvider

interface CustomAppService: IProvider {
    fun init(app: Application)
}
