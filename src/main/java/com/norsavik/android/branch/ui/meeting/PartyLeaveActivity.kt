/*
 * Lets a member ask for leave from one meeting, or see the leave already on record. The meeting id
 * and a status come from intent extras; a status of 2 hides the input and submit button and asks
 * the presenter for the stored leave reason, while any other status shows the form. Submitting
 * checks that the reason is non-empty and at most 200 characters, asks for confirmation in a
 * popup, then hands the text to the presenter. The presenter's success callback sets the status to
 * 2 and redraws the screen the same way, so the saved reason is fetched and shown.
 */
package com.norsavik.android.branch.ui.meeting

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.TextView

import com.alibaba.android.arouter.facade.annotation.Route
import com.norsavik.android.branch.R
import com.norsavik.android.branch.model.bean.LeaveInfoBean
import com.norsavik.android.libarch.UserManager
import com.norsavik.android.libarch.mvp.BaseActivity
import com.norsavik.android.libarch.ui.widgets.EnsurePopWindow
import com.google.android.material.textfield.TextInputLayout

@Route(path = "/branch/threeMeetingLeave", name = "三会一课请假")
class PartyLeaveActivity : BaseActivity<PartyLeaveContract.Presenter>(), PartyLeaveContract.View {


    /**
     * Defaults to 0 when the extra is absent; refreshViewState and the confirm listener unwrap it
     * with !!, so it is non-null once onCreate has read the extras.
     */
    var  meetingId : Long? = 0

    private var  status:Int = 0

    private val ensurePop by lazy<EnsurePopWindow> {
        EnsurePopWindow(this, 0)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_party_leave)
        // The !! means the screen must be started with an extras bundle; without one it throws
        // here.
        intent.extras!!.let {
            status = it.getInt("status",0)
            meetingId = it.getLong("meetingId",0L)
        }
        initToolBar(R.string.party_menu_leave)
        val user = UserManager.instance2.userInfo
        findViewById<TextView>(R.id.party_leave_name).text =  String.format(getString(R.string.party_leave_identity), user.userName)
        refreshViewState()
        findViewById<TextView>(R.id.party_leave_submit_tv).setOnClickListener {
            // An empty reason is rejected before any popup is shown.
            if (TextUtils.isEmpty(findViewById<EditText>(R.id.party_reason_et).text)){
                showToast(R.string.party_leave_content_empty)
                return@setOnClickListener
            }
            if (findViewById<EditText>(R.id.party_reason_et).text.length > 200){
                showToast(R.string.party_leave_content_exceed)
                return@setOnClickListener
            }
            ensurePop.title?.text = getString(R.string.party_leave_tip)
            ensurePop.show()
            // The listener is set again on each tap and reads the field only when confirmed, so
            // the text sent is what the box holds at that moment.
            ensurePop.setOnEnsureListener {
                presenter.submitLeave(meetingId!!,findViewById<EditText>(R.id.party_reason_et).text.toString())
            }
        }
    }


    override fun setPresenter() {
        presenter = PartyLeavePresenter()
    }

    override fun onNetworkError(throwable: Throwable?) {
        super.onNetworkError(throwable)
        showToast(throwable?.message)
    }

    override fun showLeaveInfo(bean: LeaveInfoBean) {
        findViewById<TextView>(R.id.party_reason_tv).text = bean.leaveInfo
    }

    override fun showSubmitSuccess(string: String) {
        showToast(string)
        // Setting status to 2 before refreshViewState makes the screen read-only and triggers
        // getLeaveInfo, so the reason shown is the one the server returns.
        status = 2
        refreshViewState()
    }

    private fun refreshViewState(){
        if (2== status){
            findViewById<TextInputLayout>(R.id.party_reason_layout).visibility = View.GONE
            findViewById<TextView>(R.id.party_leave_submit_tv).visibility = View.GONE
            findViewById<TextView>(R.id.party_reason_tv).visibility = View.VISIBLE
            presenter.getLeaveInfo(meetingId!!)
        }else{
            findViewById<TextInputLayout>(R.id.party_reason_layout).visibility = View.VISIBLE
            findViewById<TextView>(R.id.party_leave_submit_tv).visibility = View.VISIBLE
            findViewById<TextView>(R.id.party_reason_tv).visibility = View.GONE
        }
    }



    fun reset() {

    }


}
