/*
 * Holds one entry whose times and euid are non-null Longs defaulting to 0; level is kept as a
 * String, text fields nullable.
 */
package com.norsavik.android.branch.model.bean

class DaInteractEvalListBean {
    var comment: String? = null
    var endTime: Long = 0
    var euComment: String? = null
    var euid: Long = 0
    var euidName: String? = null
    var headUrl: String? = null
    // 评分
    var level: String? = null
    var position: String? = null
    var startTime: Long = 0
    //false ：未评论 true 已评论
    var hasCommneted: Boolean? = false
}
