/*
 * Shows a web page in an H5WebView whose address comes from the app setting "app_pa_process", with
 * a fixed fallback address when that setting is empty. The toolbar's home button steps back
 * through the page history before it leaves the screen. The view's pause and resume, and its
 * timers, follow the activity's own lifecycle.
 */
package com.norsavik.android.branch.ui.pa

import android.os.Bundle
import android.text.TextUtils
import android.view.MenuItem
import com.alibaba.android.arouter.facade.annotation.Route
import com.norsavik.android.branch.R
import com.norsavik.android.branch.ui.BranchContract
import com.norsavik.android.libarch.cache.GlobalSharedPreferences
import com.norsavik.android.libarch.mvp.BaseActivity
import com.norsavik.android.libarch.ui.widgets.H5WebView

@Route(path = "/branch/paStage", name = "党员发展流程")
class PaDevelopStageActivity :
        BaseActivity<BranchContract.Presenter>() {
    /**
     * Stays null until onCreate looks it up, so the !! calls in the later callbacks depend on
     * onCreate having run first.
     */
    private var webView: H5WebView? = null

    override fun setPresenter() {

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pa_develop_stage)
        initToolBar(R.string.pa_develop_stage)
        webView = findViewById(R.id.develop_stage_wb)
        webView?.setProgressBar(findViewById(R.id.develop_stage_web_progress))
        //根据配置动态控制链接
        var url = GlobalSharedPreferences.getInstance(this).getSetting("app_pa_process")
        // A null or empty setting selects the fixed fallback address.
        if (TextUtils.isEmpty(url))
            //错误处理
            url = "http://portal.example:8181/jth/version4/developUser/process.html"
        // Cookies are synced for the chosen address before loadUrl, so the sync happens ahead of
        // the first request.
        webView?.syncCookies(url)
        webView?.loadUrl(url)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        when (item.itemId) {
            android.R.id.home -> {
                // If the page has history, home goes back one page. Only with no history does it
                // fall through to the normal back handling.
                if (webView!!.canGoBack()) {
                    webView!!.goBack()
                } else {
                    super.onBackPressed()
                }
            }
        }
        // Returns true for every item, so all menu selections count as handled here.
        return true
    }

    fun doNothing() {

    }

    override fun onPause() {
        super.onPause()
        webView!!.onPause()
        // WebView.pauseTimers pauses JavaScript timers for every WebView in the process, and
        // onResume undoes this with resumeTimers.
        webView!!.pauseTimers()
    }

    override fun onResume() {
        super.onResume()
        webView!!.onResume()
        webView!!.resumeTimers()
    }
}
