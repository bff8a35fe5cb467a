/*
 * Mutable holder for a unit's self-assessment and its result; text fields start null, while the
 * numeric and flag fields start at 0 or false.
 */
package com.norsavik.android.branch.model.bean

class DaselfConsequenceBean {
    /**
     * Nullable but starts at 0, so an unset id reads as 0, not null.
     */
    var euid: Long? = 0     // 被评企业id
    var euidName: String? = null      // 被评企业名
    var headUrl: String? = null          // 被评企业logo url
    var pictures: String? = null
    var level: Int = 0                      // 单位分类
    var label: String? = null               // 单位分类名
    var selfComment: String? = null       // 自评内容
    var selfLevel: String? = null         // 自评等级
    var hasResult: Boolean = false             // 有无评价结果
    var commentResult: String? = null     // 结果评语
    var comment: String? = null
    var commentResultLevel: Int = 0           // 结果评语等级
}
