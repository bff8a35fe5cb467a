/*
 * Paging wrapper: counters default to 0 and the row list to null, so empty pages need a null
 * check.
 */
package com.norsavik.android.branch.model.bean

class DaHistoryBean {

    var currentPage: Int = 0

    var pageNum: Int = 0

    var rows: List<ROWS>? = null

    var total: Int = 0

    inner class ROWS {

        var content: String? = null

        var id: String? = null

        var title: String? = null

    }

}
