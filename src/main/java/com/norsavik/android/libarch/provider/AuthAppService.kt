/*
 * ARouter provider that is set up with an Application, can be told to ignore auth, reports whether
 * auth passed and shows a popup in an activity.
 */
package com.norsavik.android.libarch.provider

import android.app.Activity
import android.app.Application
import android.widget.PopupWindow
import com.alibaba.android.arouter.facade.template.IProvider
import io.reactivex.functions.Consumer

interface AuthAppService: IProvider {
    fun init2(application: Application)
    fun setIgnoreAuth(ignore: Boolean)
    fun isAuthenticated(): Boolean
    fun showPopup(activity: Activity, ignoreCallback: Consumer<PopupWindow>?)
}
