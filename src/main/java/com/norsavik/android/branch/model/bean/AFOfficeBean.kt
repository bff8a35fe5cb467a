/*
 * Serializable record of one file entry, with nullable metadata fields and an isSelect flag that
 * starts false.
 */
package com.norsavik.android.branch.model.bean

import java.io.Serializable

class AFOfficeBean : Serializable {
    var title: String? = null
    var type: String? = null
    var format: String? = null
    var size: Long? = 0L
    var path: String? = null
    var urlString: String? = null
    var date: Long? = 0L
    var isSelect = false
}
