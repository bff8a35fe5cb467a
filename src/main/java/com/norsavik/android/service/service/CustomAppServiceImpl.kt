/*
 * Registers, under an ARouter path, a CustomAppService whose Application-based init forwards to
 * ServiceApp.init, while the Context-based init does nothing.
 */
package com.norsavik.android.service.service

import android.app.Application
import android.content.Context

import com.alibaba.android.arouter.facade.annotation.Route
import com.norsavik.android.libarch.provider.CustomAppService
import com.norsavik.android.service.ServiceApp

@Route(path = "/custom/app", name = "自定义服务")
class CustomAppServiceImpl : CustomAppService {

    override fun init(app: Application) {
        ServiceApp.init(app)
    }

    override fun init(context: Context?) {

    }

}
