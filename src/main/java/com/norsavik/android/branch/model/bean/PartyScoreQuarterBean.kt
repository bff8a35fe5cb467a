/*
 * Mutable holder for one quarter's score, with its per-month entries in monthList; the nested DATA
 * type repeats the month fields but has no type or random.
 */
package com.norsavik.android.branch.model.bean

import java.util.ArrayList

class PartyScoreQuarterBean {

    /**
     * Starts as an empty list and is never null, so callers can add to it or iterate it directly.
     */
    var monthList = ArrayList<DATA>()

    var id:String?=null
    var random:Long=0


    var type:Int=0
    var total:String?=null//季度总分（各个月份的total相加）
    var quarter:Int=0//季度
    var quarterStatus:Int=0//季度状态
    var quarterPartySession:String?=null// 季度党课
    var quarterPartyMeeting:String?=null// 季度组织会


    class DATA(){
        var id:String?=null
        var month:Int=0// 月份
        var monthStatus:Int=0//月份状态
        var monthServer:String?=null//志愿服务
        var monthBear:String?=null//党费
        var monthJob:String?=null//本岗位绩效考核
        var monthPlatform:String?=null//活动平台
        var monthTeam:String?=null//团组织建设
        var monthPartyDay:String?=null//组织生活

        var total:String?=null//总分
    }
}
