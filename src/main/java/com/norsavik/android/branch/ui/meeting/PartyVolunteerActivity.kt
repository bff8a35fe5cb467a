/*
 * Hosts an H5WebView under a SwipeRefreshLayout. The layout has no refresh listener here, so it
 * only serves as a loading spinner. The page URL comes from the "app_pa_volunteer" setting, and a
 * fixed default is used when that setting is empty. Lifecycle, back and activity-result events are
 * passed on to the web view.
 */
package com.norsavik.android.branch.ui.meeting

import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.widget.FrameLayout
import android.widget.ProgressBar
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.alibaba.android.arouter.facade.annotation.Route
import com.norsavik.android.branch.R
import com.norsavik.android.libarch.cache.GlobalSharedPreferences
import com.norsavik.android.libarch.mvp.BaseActivity
import com.norsavik.android.libarch.ui.widgets.H5WebView

/**
 * Opened through ARouter at "/branch/partyVolunteer". It loads the volunteer page once the app
 * config request has ended, after saving the config when it arrived.
 */
@Route(path = "/branch/partyVolunteer", name = "黨員志願-廣西")
class PartyVolunteerActivity : BaseActivity<PartyVolunteerContract.Presenter>(), PartyVolunteerContract.View {

    private var webView: H5WebView? = null
    /**
     * Set in initViews before startRefresh. showVolunteerPage and onNetworkError both rely on it.
     */
    lateinit var swipeRefreshLayout: SwipeRefreshLayout

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_party_volunteer)
        initViews()
    }

    private fun initViews() {
        val title = intent.getStringExtra("title")
        // The "title" extra wins, and "content_name" is used when it is missing or empty.
        initToolBar(if (title.isNullOrEmpty()) intent.getStringExtra("content_name") else title)

        swipeRefreshLayout = findViewById(R.id.swipe_layout)
        swipeRefreshLayout.setColorSchemeResources(R.color.colorAccent)
        // Called before webView is assigned. This works because the request is posted and runs
        // only after initViews has returned.
        startRefresh()

        webView = findViewById(R.id.web_webview)
        webView?.clearCookies()

        val fullScreen = findViewById<FrameLayout>(R.id.video_fullView)
        val progressBar = findViewById<ProgressBar>(R.id.web_progress)
        webView?.setProgressBar(progressBar)
        webView?.setVideoFullView(fullScreen)
        webView?.setActivity(this)
        // Titles from the loaded page replace the toolbar title, and empty titles are ignored.
        webView?.setOnWebViewReceiveTitleListener { title ->
            if (title.isNullOrEmpty()) return@setOnWebViewReceiveTitleListener
            initToolBar(title)
        }
        webView?.setOnWebViewHideTitleListener {
            if (supportActionBar != null) {
                supportActionBar?.hide()
            }
        }
    }

    private fun startRefresh() {
        swipeRefreshLayout.isRefreshing = true
        // The 100 ms delay goes through the layout's message queue, so the config request starts
        // on the main thread after setup is done.
        swipeRefreshLayout.postDelayed({ requestVolunteerData() }, 100)
    }

    private fun requestVolunteerData() {
        presenter.loadAppConfig()
    }

    override fun showVolunteerPage() {
        // Pull-to-refresh is switched off once loading starts, so the spinner cannot be restarted.
        swipeRefreshLayout.isEnabled = false
        swipeRefreshLayout.isRefreshing = false
        var url = GlobalSharedPreferences.getInstance(this).getSetting("app_pa_volunteer")
        //需要判断是否有url
        if (url.isNullOrEmpty()) {
            url = "http://portal.example:8181/jth/jtdj/20210525/index.html"
        }
        webView?.syncCookies(url)
        if (!url.startsWith("http")) {
            url = "http://$url"
        }
        webView?.loadUrl(url)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only the request code and data reach the web view; resultCode is not passed on.
        webView?.handleActivityResult(requestCode, data)
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.party_fee_close, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun setPresenter() {
        presenter = PartyVolunteerPresenter()
    }

    override fun onStart() {
        super.onStart()
        // The web view is resumed in onStart and paused in onStop, not in onResume/onPause, so it
        // keeps running while the activity is only partly covered. resumeTimers and pauseTimers
        // affect all WebViews in the process.
        webView?.onResume()
        webView?.resumeTimers()
    }

    override fun onBackPressed() {
        // Back first walks the web view's history, and leaves the activity only when there is no
        // page to go back to.
        if (webView?.canGoBack() == true)
            webView?.goBack()
        else
            super.onBackPressed()
    }

    override fun onStop() {
        super.onStop()
        webView?.onPause()
        webView?.pauseTimers()
    }

    override fun onDestroy() {
        super.onDestroy()
        webView?.destroy()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when {
            android.R.id.home == item.itemId -> {
                onBackPressed()
            }
            R.id.party_fee_close == item.itemId -> {
                finish()
            }
        }
        // Returns true for every item, including those that match neither branch.
        return true
    }

    override fun onNetworkError(throwable: Throwable?) {
        super.onNetworkError(throwable)
        // Only stops the spinner; the page is not loaded from this path.
        showToast(throwable?.message)
        swipeRefreshLayout.isRefreshing = false
    }

}
