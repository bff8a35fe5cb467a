/*
 * One comment entry whose hasCommneted flag is a non-null Boolean starting false.
 */
package com.norsavik.android.branch.model.bean

class DaOtherConsequenceBean {
    var comment: String? = null
    var euidName: String? = null
    //false ：未评论 true 已评论
    var hasCommneted = false
    var headUrl: String? = null
    var position: String? = null
}
