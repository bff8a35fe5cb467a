/*
 * Mutable holder for one month's score entry; the score parts are nullable strings, while month,
 * status and type are non-null Ints starting at 0.
 */
package com.norsavik.android.branch.model.bean

class PartyScoreMonthBean {

    var total:String?=null
    var type:Int=0

    var month:Int=0// 月份
    var monthStatus:Int=0//月份状态
    var monthServer:String?=null//志愿服务
    var monthBear:String?=null//党费
    var monthJob:String?=null//本岗位绩效考核
    var monthPlatform:String?=null//活动平台
    var monthTeam:String?=null//团组织建设
    var monthPartyDay:String?=null//组织生活

    var random:Long=0
    var id:String?=null

}
