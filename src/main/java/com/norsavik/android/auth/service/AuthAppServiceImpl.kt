/*
 * Implements the module entry service reached through ARouter. init2 creates AuthApp, and the
 * auth-ignore flag is kept in AuthUtils. showPopup fetches client update info, moves the result to
 * the main thread and builds an UpdatePOP from the first entry. The popup goes to the caller's
 * callback.
 */
package com.norsavik.android.auth.service

import android.app.Activity
import android.app.Application
import android.content.Context
import android.widget.PopupWindow

import com.alibaba.android.arouter.facade.annotation.Route
import com.norsavik.android.auth.AuthApp
import com.norsavik.android.auth.model.http.AuthRetrofitHelper
import com.norsavik.android.auth.ui.widgets.UpdatePOP
import com.norsavik.android.auth.utils.AuthUtils
import com.norsavik.android.libarch.provider.AuthAppService
import com.norsavik.android.libarch.utils.RxUtils

import io.reactivex.functions.Consumer

@Route(path = "/user/app", name = "用户模块")
class AuthAppServiceImpl : AuthAppService {

    override fun isAuthenticated(): Boolean {
        // Returns the ignoreAuth flag as stored, so it reads true after setIgnoreAuth(true).
        return AuthUtils.ignoreAuth
    }

    override fun setIgnoreAuth(ignore: Boolean) {
        AuthApp.setIgnoreAuth(ignore)
    }


    override fun init(context: Context?) {}

    override fun init2(application: Application) {
        // This must run before anything calls AuthApp.requireInstance.
        AuthApp.init(application)
    }

    override fun showPopup(activity: Activity, callback: Consumer<PopupWindow>?) {
        AuthRetrofitHelper.getInstance()
                .authApis
                .getClientUpdateInfo()
                .compose(RxUtils.ioToMainTransformer())
                .compose(RxUtils.unwrapApiResponse())
                .subscribe({
                    // Only the first entry is used. An empty or null result creates no popup.
                    if (it != null && it.size > 0) {
                        // With a null callback no UpdatePOP is built at all.
                        if (callback != null) {
                            callback.accept(UpdatePOP(activity, it!![0]))
                        }
                    }
                }, {

                })
    }

}
