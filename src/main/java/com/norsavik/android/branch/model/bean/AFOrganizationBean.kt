/*
 * Holds one department's name and id, both nullable and null until set.
 */
package com.norsavik.android.branch.model.bean

/**
 * 任务分发：部门选择条目
 */
class AFOrganizationBean {
    var depName: String? = null
    var depId: String? = null
}
