/*
 * One entry with euid, level as Int and String, a pictures string and a start–end time pair.
 */
package com.norsavik.android.branch.model.bean

class DaModifySelfEvaluateBean {
    var comment: String? = null
    var euid: Long? = null
    var levelStr: String? = null
    var pictures: String? = null
    var selfComment: String? = null
    var level: Int? = 0
    var startTime: Long? = 0

    var endTime: Long? = 0
}
