/*
 * One completion record for the task named by taskId. Unlike AFTaskDetailBean, startTime and
 * endTime here are Long values, finishTime and remindTime are strings, and the ids are Int rather
 * than Long.
 */
package com.norsavik.android.branch.model.bean

class AFUploadDetailBean {
    var id: Int = 0
    var taskId: Int = 0
    var name: String? = null
    var attach: String? = null
    var remarks: String? = null
    var departmentName: String? = null
    var departmentId: String? = null
    var finishTime: String? = null
    var endTime: Long = 0
    var startTime: Long = 0
    var remindTime: String? = null
    var finishDuration: String? = null
    var times: String? = null
    var status: Int = 0
    var statusDesc: String? = null
    var finishUserName: String? = null

}
