/*
 * One comment entry; position has a private setter, so outside code can only read it, while the
 * rest stay mutable.
 */
package com.norsavik.android.branch.model.bean

class DaModifyEvaluateBean {
    var comment: String? = null
    var euidName: String? = null
    var headUrl: String? = null
    var levelStr: String? = null
    var position: String? = null
        private set
    var level: Int? = 0
    var startTime: Long? = 0

    var endTime: Long? = 0
}
