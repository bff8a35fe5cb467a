/*
 * Mutable holder pairing a nullable status code, which starts at 0, with leave text.
 */
package com.norsavik.android.branch.model.bean

class LeaveInfoBean {
    var status: Int? = 0
    var leaveInfo: String? = null
}
