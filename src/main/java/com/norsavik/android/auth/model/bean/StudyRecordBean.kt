/*
 * Holds one user's study record: reading counts, read times, a ranking percent and the date read.
 * Outside code can only read it.
 */
package com.norsavik.android.auth.model.bean

class StudyRecordBean {


    var eName: String? = null
        private set
    var eId: Long? = null
        private set
    var updateTime: Long = 0
        private set
    var userId: Long? = null
        private set
    var dateId: String? = null
        private set
    var userLoadName: String? = null
        private set
    var userName: String? = null
        private set
    var id: Long? = null
        private set


    val readBooks: Int? = 0
    var readTime: Long? = null
        private set
    var sumReadTime: Long? = null
        private set
    val materialType: Int? = 0
    val maxReadDate: Int? = 0
    val sortPercent: Int? = 0
    /**
     * percent is a non-null Float that reads 0f until set, unlike the nullable read times.
     */
    var percent: Float = 0f
        private set
    var readDate: String? = null
        private set
}
