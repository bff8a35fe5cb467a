/*
 * Base fragment that fetches its ViewModel lazily by the class the subclass supplies, then in
 * onCreate runs initData and subscribes to the ViewModel's error LiveData. Each non-null error
 * goes to handleError, which chooses between a network error screen and a server error screen.
 * Both screens hide contentView, inflate their ViewStub inside errorView on first use, and wire a
 * refresh button that hides errorView and calls onRefresh. Other helpers add the status bar height
 * as margins, bind a Toolbar to the host AppCompatActivity and show short toasts.
 */
package com.norsavik.android.libarch.mvvm

import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.TextView
import android.widget.Toast
import androidx.annotation.StringRes
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.norsavik.android.libarch.R
import com.norsavik.android.libarch.utils.AppThemeUtils
import com.norsavik.android.libarch.utils.SystemParamsUtils
import com.norsavik.android.libnet.http.ApiException
import com.google.android.material.appbar.AppBarLayout
import retrofit2.HttpException

/**
 * Base Fragment, mainly creates ViewModel
 */
abstract class BaseFragment<T : BaseViewModel> : Fragment() {
    /**
     * The ViewModel is resolved on the first read of viewModel and scoped to this fragment, so
     * viewModelClass must be usable by then; initData in onCreate may be that first read.
     */
    private val _viewModel: Lazy<T> = createLazy { ViewModelProviders.of(this).get(viewModelClass) }

    abstract val viewModelClass: Class<T>

    open val contentView: View?
        get() {
            return null
        }

    /**
     * Gives null while the fragment has no view, because findInView does; both error screens then
     * stop early.
     */
    open val errorView: View?
        get() {
            return findInView(R.id.error_layout)
        }

    abstract fun initData()

    private fun observeErrors() {
        // The fragment itself is the lifecycle owner, so the subscription follows the fragment's
        // lifecycle rather than its view's, and null values posted to the LiveData are skipped.
        viewModel.errorLiveData.observe(
                this,
                Observer { e -> if (e != null) handleError(e) })
    }

    // Lazy without synchronization
    private fun <K> createLazy(initializer: () -> K): Lazy<K> {
        // NONE mode takes no lock, so the value must only be read from one thread, normally the
        // main thread.
        return lazy(LazyThreadSafetyMode.NONE, initializer)
    }

    fun findInView(id: Int): View? {
        val view: View = view ?: return null
        return view.findViewById(id)
    }

    // 适配透明状态栏
    protected fun applyStatusBarOffsetToAppBar(appBarLayout: AppBarLayout) {
        if (Build.VERSION.SDK_INT >= 19) {
            // The collapsed height grows by the inset so the bar keeps its own height below the
            // new top margin; for example a 56px minimum with a 24px status bar becomes an 80px
            // minimum with a 24px top margin.
            val minHeight: Int = appBarLayout.getMinimumHeight()
            // activity!! throws if the fragment is not attached, as it does in the two helpers
            // below.
            val topInsect: Int = AppThemeUtils.getStatusBarHeight(activity!!)
            val layoutParams: ViewGroup.MarginLayoutParams =
                appBarLayout.getLayoutParams() as ViewGroup.MarginLayoutParams
            layoutParams.setMargins(0, topInsect, 0, 0)
            appBarLayout.setMinimumHeight(minHeight + topInsect)
        }
    }

    /**
     * Pushes view down by the status bar height and gives parentView an equal bottom margin; both
     * layout params must be MarginLayoutParams or the cast throws.
     */
    protected fun applyStatusBarMargins(view: View, parentView: View) {
        if (Build.VERSION.SDK_INT >= 19) {
            val topInsect: Int = AppThemeUtils.getStatusBarHeight(activity!!)
            val topParam: ViewGroup.MarginLayoutParams =
                view.getLayoutParams() as ViewGroup.MarginLayoutParams
            topParam.setMargins(0, topInsect, 0, 0)
            val bottomParam: ViewGroup.MarginLayoutParams =
                parentView.getLayoutParams() as ViewGroup.MarginLayoutParams
            bottomParam.setMargins(0, 0, 0, topInsect)
        }
    }

    protected fun applyStatusBarTopMargin(view: View) {
        if (Build.VERSION.SDK_INT >= 19) {
            val topInsect: Int = AppThemeUtils.getStatusBarHeight(activity!!)
            val topParam: ViewGroup.MarginLayoutParams =
                view.getLayoutParams() as ViewGroup.MarginLayoutParams
            topParam.setMargins(0, topInsect, 0, 0)
        }
    }

    protected val viewModel: T
        get() {
            return _viewModel.value
        }

    /**
     * ApiException leads to the server screen. HttpException leads to the network screen when no
     * network is available and to the server screen otherwise. Any other throwable, for example a
     * socket timeout, leads to the network screen.
     */
    open fun handleError(throwable: Throwable) {
        // 错误分为接口错误，网络错误，其他错误
        if (throwable !is ApiException) {
            if (throwable is HttpException) {
                if (!SystemParamsUtils.isNetworkAvailable(context)) {
                    showNetworkError()
                } else {
                    showServerError()
                }
            } else {
                // if is not an HTTP exception, its probably the connection
                showNetworkError()
            }
        } else {
            showServerError()
        }
    }

    /**
     * Needs the host to be an AppCompatActivity and the view to hold a TextView with id title; the
     * title goes into that TextView because the action bar's own title is switched off.
     */
    protected fun setupToolbar(toolbar: Toolbar, @StringRes titleId: Int) {
        (activity as AppCompatActivity).setSupportActionBar(toolbar)
        (activity as AppCompatActivity).getSupportActionBar()!!.setDisplayHomeAsUpEnabled(false)
        (activity as AppCompatActivity).getSupportActionBar()!!.setDisplayShowTitleEnabled(false)
        (view!!.findViewById<View>(R.id.title) as TextView).setText(titleId)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // initData runs before observeErrors, and LiveData hands its latest value to the observer
        // once the observer becomes active, so errors posted during initData still arrive.
        initData()
        observeErrors()
    }

    open fun onPageReset() {
        // Empty by default; subclasses may override
    }

    open fun onRefresh() {
        // Override this method to execute refreshing process
        val errorView = errorView
        if (errorView != null) {
            errorView.setVisibility(View.GONE)
        }
    }

    fun showNetWorkToast(throwable: Throwable) {
        val networkError = getString(R.string.network_error)
        // An ApiException shows its own message; any other throwable shows the generic
        // network_error string.
        showToast(if (throwable is ApiException) throwable.message else networkError)
    }

    protected fun showNetworkError() {
        if (contentView != null) {
            contentView!!.visibility = View.GONE
        }
        // contentView is already hidden at this point, even when there is no errorView to show
        // instead.
        val errorView = errorView ?: return
        val serverView = errorView.findViewById<View?>(R.id.inflatedServer)
        if (serverView != null) {
            serverView.visibility = View.GONE
        }
        // A ViewStub leaves the hierarchy once inflated, so this lookup finds it only on the first
        // call; later calls just toggle the inflated view found by inflatedNetwork.
        val network = errorView.findViewById<ViewStub?>(R.id.network_error)
        if (network != null) {
            network.inflate()
        }
        errorView.findViewById<View?>(R.id.inflatedNetwork)?.visibility = View.VISIBLE
        errorView.visibility = View.VISIBLE
        // The click listener is set again on every call and replaces the previous one.
        errorView.findViewById<TextView>(R.id.network_refresh)
                .setOnClickListener(View.OnClickListener { view ->
                    errorView.visibility = View.GONE
                    onRefresh()
                })
    }

    protected fun showServerError() {
        if (contentView != null) {
            contentView!!.visibility = View.GONE
        }
        val errorView = errorView ?: return
        // The network screen is hidden first, so only one error screen shows inside errorView.
        val networkView = errorView.findViewById<View?>(R.id.inflatedNetwork)
        if (networkView != null) {
            networkView.visibility = View.GONE
        }
        val serverError = errorView.findViewById<ViewStub?>(R.id.server_error)
        if (serverError != null) {
            serverError.inflate()
        }
        errorView.findViewById<View?>(R.id.inflatedServer)?.visibility = View.VISIBLE
        errorView.visibility = View.VISIBLE
        errorView.findViewById<TextView>(R.id.server_refresh)
                .setOnClickListener(View.OnClickListener { view ->
                    errorView.visibility = View.GONE
                    onRefresh()
                })
    }

    fun showToast(@StringRes toast: Int) {
        Toast.makeText(context, toast, Toast.LENGTH_SHORT).show()
    }

    fun showToast(toast: String?) {
        Toast.makeText(context, toast, Toast.LENGTH_SHORT).show()
    }
}
