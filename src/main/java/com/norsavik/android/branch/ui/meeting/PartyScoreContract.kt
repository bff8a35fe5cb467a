/*
 * Pairs a score view with a presenter for one given year. Each load method has a matching show
 * method for year, quarter or month data, so each level of detail is requested and shown on its
 * own.
 */
package com.norsavik.android.branch.ui.meeting

import com.norsavik.android.branch.model.bean.PartyScoreMonthBean
import com.norsavik.android.branch.model.bean.PartyScoreQuarterBean
import com.norsavik.android.branch.model.bean.PartyScoreYearBean
import com.norsavik.android.libarch.mvp.BasePresenter
import com.norsavik.android.libarch.mvp.BaseView
import java.util.ArrayList

interface PartyScoreContract{
    interface View: BaseView{
        fun showYearScore(yearScoreData: PartyScoreYearBean)
        fun showQuarterScore(quarterScoreData: ArrayList<PartyScoreQuarterBean>)
        fun showMonthScore(monthScoreData: ArrayList<PartyScoreMonthBean>)
    }

    interface Presenter:BasePresenter<View>{
        fun loadYearScore(year:Int)
        fun loadQuarterScore(year:Int)
        fun loadMonthScore(year:Int)
    }
}
