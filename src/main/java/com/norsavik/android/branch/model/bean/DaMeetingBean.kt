/*
 * Paging wrapper whose non-null rows list starts empty, so callers can iterate it without a null
 * check.
 */
package com.norsavik.android.branch.model.bean

class DaMeetingBean {

    var currentPage: Int = 0

    var pageNum: Int = 0

    var total: Int = 0

    var rows: List<ROWS> = ArrayList()

    /**
     * Each row uses non-null numbers defaulting to 0 and nullable strings; as an inner class it
     * needs an outer instance.
     */
    inner class ROWS {

        var content: String? = null

        var createTime: Long = 0

        var departmentalId: String? = null

        var departmentalName: String? = null

        var eid: Long = 0

        var endTime: Long = 0

        var id: Long = 0

        var location: String? = null

        var meetingType: String? = null

        var modifyTime: Long = 0

        var name: String? = null

        var startTime: Long = 0

        var status: Int = 0

        var userId: String? = null

    }

}
