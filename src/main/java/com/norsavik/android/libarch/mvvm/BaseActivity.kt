/*
 * Base activity for the MVVM screens. It lazily gets a ViewModel of the subclass's class, locks
 * portrait, calls initViews, then sends each non-null error the ViewModel publishes to either a
 * network-error panel or a server-error panel. The panels sit inside the view from getErrorView
 * and are inflated from ViewStubs on first use. Their retry buttons hide the panel and call
 * onRefresh, which subclasses override to reload. Subclasses also share helpers for the toolbar,
 * snackbars, toasts and navigation.
 */
package com.norsavik.android.libarch.mvvm

import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.view.ViewStub
import android.widget.TextView
import android.widget.Toast
import androidx.annotation.StringRes
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.norsavik.android.libarch.R
import com.norsavik.android.libarch.utils.SystemParamsUtils
import com.norsavik.android.libnet.http.ApiException
import com.google.android.material.snackbar.Snackbar
import io.github.inflationx.viewpump.ViewPumpContextWrapper
import retrofit2.HttpException

/**
 * 1、设置泛型的上限为BaseViewModel，保证了子类的Class一定继承BaseVIewModel
 * 2、通过lazy创建ViewModel保证了延迟初始化
 */
abstract class BaseActivity<T : BaseViewModel> : AppCompatActivity() {
    /**
     * Created on the first getViewModel call through ViewModelProviders, so it survives
     * configuration changes; the lazy has no locking, so read it only on the main thread.
     */
    private val viewModel: Lazy<T> = createLazy {
        ViewModelProviders.of(this).get(getViewModelClass())
    }


    protected fun getViewModel(): T = viewModel.value
    abstract fun getViewModelClass(): Class<T>
    abstract fun initViews()


    /**
     * initViews runs before observeErrors, so errors arrive only after the views are set up; the
     * observer still gets the last error errorLiveData already holds once it becomes active.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // 强制竖屏
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        initViews()
        observeErrors()
        setBackground()
    }
    open fun onSetup(){

    }



    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }


    /**
     * 绑定异常变化
     */
    private fun observeErrors() {
        getViewModel().errorLiveData.observe(this, Observer {
            handleError(this, it)
        })
    }

    /**
     * A null value in errorLiveData is ignored.
     */
    private fun handleError(activity: BaseActivity<*>, throwable: Throwable?) {
        throwable?.let { activity.showError(it) }
    }
    open fun getContentView(): View? {
        return null
    }

    /**
     * ApiException shows the server panel. HttpException shows the network panel when offline and
     * the server panel otherwise. Anything else, such as an IOException from a timeout, shows the
     * network panel.
     */
    open fun showError(throwable: Throwable) {
        if (throwable is ApiException) {
            showServerError()
        } else if (throwable is HttpException) {
            if (!SystemParamsUtils.isNetworkAvailable(this)) {
                showNetworkError()
            } else {
                showServerError()
            }
        } else {
            showNetworkError()
        }
    }

    fun showSnackbar(view: View, @StringRes toast: Int) {
        Snackbar.make(view, toast, Snackbar.LENGTH_SHORT).show()
    }

    fun showSnackbarWithCallback(view: View, @StringRes stringRes: Int, callback: Snackbar.Callback) {
        val snackbar = Snackbar.make(view, stringRes, Snackbar.LENGTH_SHORT)
        snackbar.addCallback(callback)
        snackbar.show()
    }

    fun showSnackbar(view: View, toast: String) {
        Snackbar.make(view, toast, Snackbar.LENGTH_SHORT).show()
    }

    fun showSnackbarWithCallback(view: View, stringRes: String, callback: Snackbar.Callback) {
        val snackbar = Snackbar.make(view, stringRes, Snackbar.LENGTH_SHORT)
        snackbar.addCallback(callback)
        snackbar.show()
    }

    fun navigateTo(activity: Class<*>) {
        val intent = Intent()
        intent.setClass(this, activity)
        startActivity(intent)
    }

    /**
     * When this returns null, both error methods only hide the content view and show nothing.
     */
    open fun getErrorView(): View? = findViewById(R.id.error_layout)

    /**
     * The layout must have R.id.toolbar, or supportActionBar!! throws. The built-in title is
     * turned off, and the text goes into the separate R.id.title view if there is one.
     */
    protected fun initToolBar(@StringRes titleId: Int) {
        setSupportActionBar(findViewById(R.id.toolbar))
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setDisplayShowTitleEnabled(false)
        supportActionBar!!.setHomeAsUpIndicator(R.drawable.ic_navigate_back)
        findViewById<TextView?>(R.id.title)?.setText(titleId)
    }

    protected fun initToolBar(title:String) {
        setSupportActionBar(findViewById(R.id.toolbar))
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setDisplayShowTitleEnabled(false)
        supportActionBar!!.setHomeAsUpIndicator(R.drawable.ic_navigate_back)
        findViewById<TextView?>(R.id.title)?.text = title
    }

    /**
     * A home press calls onBackPressed and then still falls through to super, whose result is
     * returned.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (android.R.id.home == item.itemId) {
            onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }

    open fun onRefresh() {
        getErrorView()?.visibility = View.GONE
    }

    /**
     * Uses a toast rather than the panels; an ApiException's message must be non-null, or !!
     * throws.
     */
    fun showNetWorkError(throwable: Throwable) {
        var message = getString(R.string.network_error)
        if (throwable is ApiException) {
            message = throwable.message!!
        }
        showToast(message)
    }

    /**
     * The first call inflates the network_error ViewStub, which then replaces itself, so later
     * calls find no stub and only change visibility. The server panel is hidden first so that only
     * one panel shows. The layout must contain network_refresh, or setting the click listener
     * throws.
     */
    protected fun showNetworkError() {
        getContentView()?.visibility = View.GONE
        val errorLayout = getErrorView() ?: return
        val viewStub: View? = errorLayout.findViewById(R.id.inflatedServer)
        if (viewStub != null) {
            viewStub.visibility = View.GONE
        }
        val errorView: View? = errorLayout.findViewById(R.id.network_error)
        errorView?.let {
            (it as ViewStub).inflate()
        }
        errorLayout.findViewById<View?>(R.id.inflatedNetwork)?.visibility = View.VISIBLE
        errorLayout.visibility = View.VISIBLE
        errorLayout.findViewById<TextView>(R.id.network_refresh)
                .setOnClickListener { onNetworkRetryClick(errorLayout, this, it) }
    }

    /**
     * Mirrors showNetworkError for the server panel: it hides the network panel and inflates the
     * server_error stub once.
     */
    protected fun showServerError() {
        getContentView()?.visibility = View.GONE
        val errorLayout = getErrorView() ?: return
        val viewStub: View? = errorLayout.findViewById(R.id.inflatedNetwork)
        if (viewStub != null) {
            viewStub.visibility = View.GONE
        }
        val errorView: View? = errorLayout.findViewById<View>(R.id.server_error)
        errorView?.let {
            (errorView as ViewStub).inflate()
        }
        errorLayout.findViewById<View?>(R.id.inflatedServer)?.visibility = View.VISIBLE
        errorLayout.visibility = View.VISIBLE
        errorLayout.findViewById<TextView>(R.id.server_refresh)
                .setOnClickListener { onServerRetryClick(errorLayout, this, it) }
    }

    /**
     * Hides the whole error layout before onRefresh, so a reload that posts a new error opens a
     * panel again through showError.
     */
    private fun onNetworkRetryClick(view: View, activity: BaseActivity<*>, v: View) {
        view.visibility = View.GONE
        activity.onRefresh()
    }

    private fun onServerRetryClick(view: View, activity: BaseActivity<*>, v: View) {
        view.visibility = View.GONE
        activity.onRefresh()
    }

    fun showToast(@StringRes toast: Int) {
        Toast.makeText(this, toast, Toast.LENGTH_SHORT).show()
    }

    fun showToast(toast: String) {
        Toast.makeText(this, toast, Toast.LENGTH_SHORT).show()
    }
    /**
     * Paints the decor view with R.color.window_background; a NullPointerException here is
     * swallowed and the theme background stays.
     */
    fun setBackground() {
        try {
            val decorView = window.decorView
            decorView.setBackgroundColor(resources.getColor(R.color.window_background))
        } catch (e: NullPointerException) {
        }
    }

    /**
     * LazyThreadSafetyMode.NONE skips locking, so values made this way must be used from one
     * thread only.
     */
    fun <T> createLazy(initializer: () -> T): Lazy<T> {
        return lazy(LazyThreadSafetyMode.NONE, initializer)
    }
}
