/*
 * Mutable bean for one pending-affairs reminder; remindSum starts at zero.
 */
package com.norsavik.android.service.model.bean

/**
 * desc   :党建首页代办事务
 */
class PartyAffairsBean {
    var ids: String? = null
    var remindLabel: String? = null
    var remindSum = 0
}
