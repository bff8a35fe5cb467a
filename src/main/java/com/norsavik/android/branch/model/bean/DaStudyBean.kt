/*
 * Mutable holder for one study record; every field, hours and time included, is a nullable String
 * that starts as null.
 */
package com.norsavik.android.branch.model.bean

class DaStudyBean {
    var resource: String? = null      // 总学时
    var desc: String? = null      // 学习来源
    var contentTitle: String? = null      // 课程名
    var cover: String? = null      // 课程图
    var bookType: String? = null
    var contentType: String? = null
    var contentId: String? = null
    var createTime: String? = null      // 学习时间

}
