/*
 * Mutable bean pairing a report type code and its name with an id and count; the numbers default
 * to zero.
 */
package com.norsavik.android.service.model.bean

/**
 * desc   : 党建上报--类型Bean
 */
class PartyReportBean {
    var id: String? = null

    /**
     * 类型（ITEM_TYPE：类型（0日常履职监督，1三严三实，2工作信息，3理论学习，4“两学一做”，5支委会，6党员教育，7预备党员转正））
     */
    var type = 0

    /**
     * 类型名称
     */
    var typeName: String? = null

    /**
     * 通报数量
     */
    var number = 0
}
