/*
 * One page of tasks: the total count, that page's rows and the page counters.
 */
package com.norsavik.android.branch.model.bean

class AFTaskBean {
    var total = 0
    var rows: List<AFTaskDetailBean> = ArrayList()
    var pageNum = 0
    var currentPage = 0
}
