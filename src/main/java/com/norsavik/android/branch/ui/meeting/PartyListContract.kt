/*
 * Describes the meeting list screen. The presenter loads meeting types and pages of meetings, and
 * the view receives each page together with its page number and a flag saying whether more rows
 * remain on the server.
 */
package com.norsavik.android.branch.ui.meeting

import com.norsavik.android.libarch.mvp.BasePresenter
import com.norsavik.android.libarch.mvp.BaseView
import com.norsavik.android.libnet.bean.PartyMeetingListInfo
import com.norsavik.android.libnet.bean.PartyMeetingTypeBean

import java.util.ArrayList

interface PartyListContract {

    interface View : BaseView {

        fun showMeetingTypes(typeBeans: List<PartyMeetingTypeBean>)

        fun showMeetingList(listInfos: ArrayList<PartyMeetingListInfo>, curPage: Int, hasMore: Boolean)
    }


    interface Presenter : BasePresenter<View> {

        fun loadMeetings(meetingType: Int, meetingForm: Int)

        fun loadNextPage(meetingType: Int)

        fun refreshMeetings(meetingType: Int)

        fun loadMeetingTypes()
    }
}
