package com.norsavik.android.branch.model.bean

class PaMainBean {
    var id: Long = 0
    var enterpriseId: String? = null// 企业id
    var userId: String? = null// 党员id
    var euid: String? = null// 党组id
    /**
     * Defaults to 1, unlike id, which starts at 0.
     */
    var step: Int = 1// 立卷步骤
    var delete: Boolean? = false// 是否删除组织卷盒中党员档案
    var createTime: String? = null// 立卷时间
    var modifyTime: String? = null// 修改时间
}
