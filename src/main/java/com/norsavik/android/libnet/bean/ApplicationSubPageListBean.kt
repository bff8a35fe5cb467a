/*
 * Models one sub-page entry (page name, URL, app id) and converts lists of entries to and from
 * JSON through Gson.
 */
package com.norsavik.android.libnet.bean

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

class ApplicationSubPageListBean {
    var pageName: String? = null
    var url: String? = null
    var appId: Long = 0

    companion object {
        const val CONFIG = "application_sub_page_list"

        private fun parseJson(json: String?): MutableList<ApplicationSubPageListBean>? {
            val type = object : TypeToken<List<ApplicationSubPageListBean?>?>() {}.type
            return Gson().fromJson(json, type)
        }

        fun getList(configJson: String?): MutableList<ApplicationSubPageListBean> {
            var list: MutableList<ApplicationSubPageListBean>? = null
            try {
                list = parseJson(configJson)
            } catch (e: Exception) {
            }
            // A parse failure or a null result, which Gson returns for null input, both fall back
            // to a new empty list, so callers never get null.
            return list ?: ArrayList()
        }

        fun toJson(list: List<ApplicationSubPageListBean>): String? {
            return Gson().toJson(list)
        }
    }
}
