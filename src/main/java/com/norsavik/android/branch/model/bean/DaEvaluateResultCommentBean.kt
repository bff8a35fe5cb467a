/*
 * One comment entry with its level both as Int and String; times default to 0, other fields to
 * null.
 */
package com.norsavik.android.branch.model.bean

class DaEvaluateResultCommentBean {
    var comment: String? = null
    var euidName: String? = null
    var headUrl: String? = null
    var level: Int? = null
    var levelStr: String? = null
    var position: String? = null
    var startTime: Long? = 0
    var endTime: Long? = 0
}
