/*
 * Four task-status counts, held as strings and parsed from a JSON object with Gson.
 */
package com.norsavik.android.branch.model.bean

import android.text.TextUtils

import com.google.gson.Gson

class AFStatusConfig {
    var noStartNum: String? = null
    var goingNum: String? = null
    var overdueNum: String? = null
    var finishedNum: String? = null
    
    companion object {
        fun getAFStatusConfig(configJson: String?): AFStatusConfig? {
            var config: AFStatusConfig? = AFStatusConfig()
            // A null or empty string skips parsing and returns a default instance with all counts
            // null. JSON that makes Gson throw also falls back to a fresh default.
            if (!TextUtils.isEmpty(configJson)) {
                config = try {
                    parseJson(configJson)
                } catch (e: Exception) {
                    AFStatusConfig()
                }
            }
            return config
        }
    
        fun parseJson(json: String?): AFStatusConfig? {
            return Gson().fromJson(json, AFStatusConfig::class.java)
        }
    }
}
