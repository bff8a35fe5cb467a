/*
 * Paged list of AFUploadDetailBean rows with a total count and page counters.
 */
package com.norsavik.android.branch.model.bean

class AFUploadBean {
    var total = 0
    var rows: List<AFUploadDetailBean> = ArrayList()
    var pageNum = 0
    var currentPage = 0
}
