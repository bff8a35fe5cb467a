/*
 * Pairs a view and presenter for grading one member. The presenter loads that member's evaluation
 * data and submits a level with a comment, and the view shows the data and reacts to a successful
 * submit.
 */
package com.norsavik.android.branch.ui.da

import com.norsavik.android.branch.model.bean.DaModifyEvaluateBean
import com.norsavik.android.libarch.mvp.BasePresenter
import com.norsavik.android.libarch.mvp.BaseView

interface DaEvaluationContract {
    interface View : BaseView {
        //响应更改评议信息
        fun showModifyInfo(bean: DaModifyEvaluateBean)

        //响应提交评议事件
        fun onSubmitSuccess()
    }


    interface Presenter : BasePresenter<View> {
        // 加载需要被评议人员的信息
        fun loadEvaluateInfo(infoId: Long, euid: Long)

        // 提交评议结果
        fun submitEvaluation(id: Long, euid: Long, level: Int, comment: String)
    }
}
