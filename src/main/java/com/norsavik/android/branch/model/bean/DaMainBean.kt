/*
 * Holds one record with department and year, two time windows defaulting to 0, and four flags
 * defaulting to false.
 */
package com.norsavik.android.branch.model.bean

class DaMainBean {

    var content: String? = null
    var departmentCode: Int? = null
    var departmentName: String? = null
    var id: String? = null
    var title: String? = null
    var year: Int? = null
    var selfCommentTimeStart: Long? = 0
    var selfCommentTimeEnd: Long? = 0
    var otherCommentTimeStart: Long? = 0
    var otherCommentTimeEnd: Long? = 0
    /**
     * All four flags are nullable, so null is distinct from false.
     */
    var hasSelf: Boolean? = false
    var hasOther: Boolean? = false
    var hasResult: Boolean? = false
    var hasResource: Boolean? = false

}
