/*
 * Collects a four-character code and returns it to the hosting activity. Each keystroke goes
 * through a TextWatcher. onTextChanged clears the display box at the edit position, and
 * afterTextChanged then writes the newest character into the box that matches the new length. The
 * submit view turns enabled and red only at exactly four characters. Clicking it passes the text
 * back through setResult and closes the activity.
 */
package com.norsavik.android.branch.ui.meeting

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView
import com.norsavik.android.branch.R
import com.norsavik.android.libarch.mvp.BaseFragment

class PartyModeInputFragment : BaseFragment<PartyCheckinModeContract.Presenter>(), PartyCheckinModeContract.View {

    /**
     * Sent as the result code to setResult together with the "inputString" extra when submit is
     * clicked.
     */
    val resultCode = 2224
    /**
     * Assigned in onViewCreated and null before that, which setUserVisibleHint checks before using
     * it.
     */
    var editText: EditText? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflating with a null parent means layout params from the container are not applied to
        // the root view.
        return inflater.inflate(R.layout.fragment_mode_input, null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        editText = view.findViewById(R.id.mode_input)
        editText?.addTextChangedListener(createTextWatcher())
        this.view?.findViewById<TextView>(R.id.mode_submit_tv)!!.setOnClickListener { v: View ->
            val data = Intent()
            data.putExtra("inputString", editText?.text.toString())
            activity?.setResult(resultCode, data)
            activity?.finish()
        }
    }


    private fun createTextWatcher(): TextWatcher {
        return object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {

                // start is the index where the change begins. Typing a third character into "12"
                // gives start 2 and clears mode_tv_thi, which afterTextChanged refills with the
                // new character. Deleting from "123" also gives start 2 and leaves that box empty.
                // Start positions past 3 change nothing.
                when (start) {
                    0 -> {
                        this@PartyModeInputFragment.view?.findViewById<TextView>(R.id.mode_tv_fir)!!.text = ""
                    }
                    1 -> {
                        this@PartyModeInputFragment.view?.findViewById<TextView>(R.id.mode_tv_sec)!!.text = ""
                    }
                    2 -> {
                        this@PartyModeInputFragment.view?.findViewById<TextView>(R.id.mode_tv_thi)!!.text = ""
                    }
                    3 -> {
                        this@PartyModeInputFragment.view?.findViewById<TextView>(R.id.mode_tv_fou)!!.text = ""
                    }
                }

            }

            override fun afterTextChanged(editable: Editable) {
                val result = editable.toString()
                // Only the box at the last index is rewritten. An empty text writes nothing, and
                // lengths above four fall through without a match.
                when (result.length) {
                    1 -> {
                        this@PartyModeInputFragment.view?.findViewById<TextView>(R.id.mode_tv_fir)!!.text = result[0].toString()
                    }
                    2 -> {
                        this@PartyModeInputFragment.view?.findViewById<TextView>(R.id.mode_tv_sec)!!.text = result[1].toString()
                    }
                    3 -> {
                        this@PartyModeInputFragment.view?.findViewById<TextView>(R.id.mode_tv_thi)!!.text = result[2].toString()
                    }
                    4 -> {
                        this@PartyModeInputFragment.view?.findViewById<TextView>(R.id.mode_tv_fou)!!.text = result[3].toString()
                    }
                }
                // Any length other than exactly four, including empty, disables submit and
                // restores the gray background.
                if (result.length == 4) {
                    this@PartyModeInputFragment.view?.findViewById<TextView>(R.id.mode_submit_tv)!!.isEnabled = true
                    this@PartyModeInputFragment.view?.findViewById<TextView>(R.id.mode_submit_tv)!!.background = (resources.getDrawable(R.drawable.button_solid_corner_red))
                } else {
                    this@PartyModeInputFragment.view?.findViewById<TextView>(R.id.mode_submit_tv)!!.isEnabled = false
                    this@PartyModeInputFragment.view?.findViewById<TextView>(R.id.mode_submit_tv)!!.background = (resources.getDrawable(R.drawable.button_corner_gray))
                }
            }
        }
    }

    // 可见性变化时清除焦点并收起软键盘
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // This can be called before the view exists, so focus and keyboard are touched only once
        // editText is set.
        if (editText != null) {
            editText?.clearFocus()
            val imm = activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(editText?.windowToken, 0)
        }
    }

    /**
     * No presenter is assigned here.
     */
    override fun setPresenter() {

    }
}
