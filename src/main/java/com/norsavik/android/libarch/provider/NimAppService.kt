/*
 * ARouter provider for NIM features: login with an account and token reported through
 * OnResultCallback, file upload, cache clearing, a PopupWindow built from content id, type,
 * subtype, title and cover, starting activities, and unread count and login state.
 */
package com.norsavik.android.libarch.provider

import android.app.Application
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.PopupWindow
import com.alibaba.android.arouter.facade.template.IProvider
import java.io.File

interface NimAppService: IProvider {
    fun uploadFile(file: File)

    fun clearCache()

    fun loginNim(account: String?, token: String, callback: OnResultCallback?)

    fun createPopup(view: View, contentId: String, type: Int, subType: Int, title: String, cover: String): PopupWindow

    fun startNimActivity(context: Context, intent: Intent)

    fun init(app: Application)

    fun getUnreadCount(): Int

    fun isLoggedIn(): Boolean
}
