/*
 * Flat record of one distributed task with its department, cycle, timing, reminder and completion
 * fields, filled field by field with no logic of its own.
 */
package com.norsavik.android.branch.model.bean

class AFTaskDetailBean {
    var id: Long = 0
    var name: String? = null
    var attach: String? = null
    var remarks: String? = null
    var departmentId: String? = null
    var departmentName: String? = null
    var cycleTypeDesc: String? = null
    var cycleType = 0
    var cycleHead: String? = null
    /**
     * Numeric codes such as status and cycleType sit beside text Desc fields, and nothing here
     * keeps each pair in step.
     */
    var status = 0
    var statusDesc: String? = null
    var requirement: String? = null
    var remindSms: String? = null
    var remindMs: String? = null
    var startTime: String? = null
    var startTimeDesc: String? = null
    var endTime: String? = null
    var endTimeDesc: String? = null
    var remindTime = 0
    var numTimes = 0
    var remindTimes = false
    var remindStart = 0
    var publishTime: String? = null
    var publishUserName: String? = null
    var finishJson: String? = null
    var finishTimes = 0
}
