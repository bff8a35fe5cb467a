/*
 * Describes one entry with its content, times, ids, title and status codes. Outside code can only
 * read it, and the time fields stay null until set.
 */
package com.norsavik.android.auth.model.bean

class PartyLogBeanListDetail {

    var content: String? = null
        private set

    val remindStatus: Int? = 0

    var createTime: Long? = null
        private set

    var dateId: Long? = null
        private set

    var delete: String? = null
        private set

    var departmentCode: String? = null
        private set

    var id: Long? = null
        private set

    var infoId: Long? = null
        private set

    var mappingId: Long? = null
        private set

    var modifyTime: Long? = null
        private set

    var remindTime: Long? = null
        private set

    /**
     * status starts at 1, while remindStatus and type start at 0.
     */
    val status: Int? = 1

    val type: Int? = 0

    var title: String? = null
        private set

}
