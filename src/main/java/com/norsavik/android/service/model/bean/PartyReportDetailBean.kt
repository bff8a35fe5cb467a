package com.norsavik.android.service.model.bean

import java.util.ArrayList

/**
 * desc   : 党建上报--状态Bean
 */
class PartyReportDetailBean {
    /**
     * Numbers start at 0 and flags at false. A finishStatus of 0 matches TYPE_DUTY_STATUS_DEFAULT.
     */
    var id: Long = 0

    /**
     * 值班表id
     */
    var dutyListId: Long = 0

    /**
     * 值班名称
     */
    var dutyName: String? = null

    /**
     * 是否必需
     */
    var isNeed = false

    /**
     * 是否需要完成；
     * TYPE_DUTY_STATUS_DEFAULT = 0;
     * TYPE_DUTY_STATUS_FULFILL = 1; 待完成
     * TYPE_DUTY_STATUS_FINISH = 2;  已完成
     * TYPE_DUTY_STATUS_UNFINISH = 3;  未完成
     * TYPE_DUTY_STATUS_OTHER = 4;  其他（红色）
     * TYPE_DUTY_STATUS_EXCUSE = 5;  请假
     * TYPE_DUTY_STATUS_FEW = 6;  少传（黄色）
     * TYPE_DUTY_STATUS_MISS = 7;  未上报
     * TYPE_DUTY_STATUS_NCL = 8;  不需要
     */
    var finishStatus = 0
    var dutyContent: String? = null
    var leader = false

    /**
     * 需要上报的次数
     */
    var totalNumber: String? = null

    var finishNumber: String? = null

    /**
     * 1 --> 2次/日;
     * 2 --> 1次/日
     * 3 --> 1次/周
     * 5 --> 3次/周;
     * 9 --> date类型
     */
    var cycleNumberTypeName: String? = null

    /**
     * 0 --> 不限;
     * 1 --> 日;
     * 2 --> 周;
     * 3 --> 月;
     */
    var cycleTypeName: String? = null
    /**
     * totalNumber, the cycle codes and this range are kept as Strings, so numeric codes such as 1
     * or 9 arrive as text.
     */
    var startEndTime: String? = null

    /**
     * 前台根据后台这个字段，自己解析状态说明文字
     */
    var finishRemark: String? = null
    /**
     * Both lists start empty, not null.
     */
    var finishTimes = ArrayList<String>() // 已完成的填写次数 如周一二
    var imgs = ArrayList<PartyReportUploadVerifyBean>()
}
