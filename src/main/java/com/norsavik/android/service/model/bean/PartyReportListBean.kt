package com.norsavik.android.service.model.bean

/**
 * desc   : 党建上报--状态Bean
 */
class PartyReportListBean {
    /**
     * 值班表id
     */
    var dutyListId: Long = 0

    /**
     * 值班项目名称
     */
    var itemTypeName: String? = null
    var isNeed = false // 是否必需
    /**
     * These codes differ from PartyReportDetailBean.finishStatus. For example, 2 means false here
     * but finished there.
     */
    var finishStatus = 0 //是否需要完成；TYPE_DUTY_FINISHED_OTHER = 0;TYPE_DUTY_FINISHED_TRUE = 1;TYPE_DUTY_FINISHED_FALSE = 2;TYPE_DUTY_FINISHED_FEW = 3; TYPE_DUTY_FINISHED_MISS = 4;TYPE_DUTY_LEAVE = 5;
    var itemType = 0 //类型（ITEM_TYPE：类型（0日常履职监督，1三严三实，2工作信息，3理论学习，4“两学一做”，5支委会，6党员教育，7预备党员转正））

}
