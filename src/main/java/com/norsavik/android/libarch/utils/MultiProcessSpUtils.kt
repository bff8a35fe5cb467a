/*
 * Reads login values such as tokens and the account id from a content provider, so any process of
 * the app can get them.
 */
package com.norsavik.android.libarch.utils

import android.content.Context
import android.net.Uri

/**
 * Description: 多进程下获取用户登陆信息。
 */
object MultiProcessSpUtils {

    val BASE_URI = "content://com.norsavik.android.accountprovider/"
    val CURSOR_NAME = "cursor_name"
    val CURSOR_VALUE = "cursor_value"


    /**
     * 缓存的账号id
     */
    var cachedAccountId: String? = null

    @Synchronized fun getNimToken(context: Context): String? {
        val uri = Uri.parse(BASE_URI + "nimToken")
        return context.contentResolver.getType(uri)
    }

    @Synchronized fun getAccId(context: Context): String? {
        val uri = Uri.parse(BASE_URI + "accId")
        return context.contentResolver.getType(uri)
    }

    @Synchronized fun getToken(context: Context):String?{
        val uri = Uri.parse(BASE_URI + "token")
        return context.contentResolver.getType(uri)
    }

}
