/*
 * Mutable holder for one year's score summary: additions and subtractions with their descriptions,
 * averages, base items, and a year, status and type that start at 0.
 */
package com.norsavik.android.branch.model.bean

class PartyScoreYearBean {


    var year:Int=0

    var yearAdd:String?=null
    var yearAddDesc:String?=null
    var yearSub:String?=null
    var yearSubDesc:String?=null
    var yearStatus:Int=0

    /**
     * Held as text like every score here, so arithmetic on it needs parsing first.
     */
    var total:String?=null
    var averageTotal:String?=null

    var averageServer:String?=null
    var averageBear:String?=null
    var averageJob:String?=null
    var averageTeam:String?=null

    var baseTotal:String?=null
    var basePartyMeeting:String?=null
    var basePartySession:String?=null
    var basePartyDay:String?=null
    var basePowerful:String?=null
    var basePlatform:String?=null

    var id:String?=null
    var type:Int=0
    var content:String?=null


}
