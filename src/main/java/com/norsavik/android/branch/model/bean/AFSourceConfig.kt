/*
 * Name and src pairs kept as a JSON array, read and written with Gson.
 */
package com.norsavik.android.branch.model.bean

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

class AFSourceConfig {
    var name: String? = null
    var src: String? = null
    
    companion object {
        fun getAFSourceConfigList(configJson: String?): List<AFSourceConfig> {
            var list: List<AFSourceConfig> = ArrayList()
            // Any parse error, or a null result failing the !! check, is swallowed and the empty
            // list is returned.
            try {
                list = parseJson(configJson)!!
            } catch (e: Exception) {
            }
            return list
        }
    
        fun parseJson(json: String?): List<AFSourceConfig>? {
            val gson = Gson()
            // The anonymous TypeToken keeps the element type, so Gson builds AFSourceConfig
            // objects rather than maps.
            val type = object : TypeToken<List<AFSourceConfig?>?>() {}.type
            return gson.fromJson<List<AFSourceConfig>>(json, type)
        }
    
        /**
         * 将配置项转成json字符串
         */
        fun toJson(list: List<AFSourceConfig>): String? {
            return Gson().toJson(list)
        }
    }
}
