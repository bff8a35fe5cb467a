/*
 * Mutable holder with no logic; all properties are nullable, numbers default to 0 and strings to
 * null, so readers must check both.
 */
package com.norsavik.android.branch.model.bean

class BranchBean {
    var cover: String? = null
    var createTime: Long? = 0
    var enterpriseId: String? = null
    var id: Long? = 0
    var introduce: String? = null
    var isDelete: String? = null
    var isToSubordinate: String? = null
    var modifyTime: Long? = 0
    var name: String? = null
    var parentId: String? = null
    var type: Int? = 0
}
