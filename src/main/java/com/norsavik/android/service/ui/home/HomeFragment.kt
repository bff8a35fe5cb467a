/*
 * Builds the service home screen: a pull-to-refresh page with a user header, an auto-scrolling
 * banner, a ticker of at most three messages, three data-driven app tiles plus a fixed fourth
 * tile, and two suggested-content sections of up to three rows each. View references are looked up
 * once, when the root view is first inflated. After that, the presenter pushes data in through the
 * HomeContract.View callbacks, and onAllLoaded is where the spinner stops and the header is filled
 * from the account service. Three things start a load: a pull gesture, the first time the fragment
 * becomes visible, and a matching login state change; each of them reaches presenter.loadHomeData
 * after a 200 ms delay. The account service is injected by ARouter in onCreate, so every read of
 * accountService depends on that injection having run first.
 */
package com.norsavik.android.service.ui.home

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.ixviro.library.SimpleViewPager
import com.norsavik.android.core.utils.ZQAppTracer
import com.norsavik.android.libarch.arouter.ARouterUtils
import com.norsavik.android.libarch.mvp.ViewPagerFragment
import com.norsavik.android.libarch.provider.AccountService
import com.norsavik.android.libarch.provider.OnAccountChangedListener
import com.norsavik.android.libarch.ui.widgets.MoneyTextView
import com.norsavik.android.service.R
import com.norsavik.android.service.model.bean.BannerBean
import com.norsavik.android.service.model.bean.PartyAffairsBean
import com.norsavik.android.service.model.bean.RecommendServiceBean
import com.norsavik.android.service.model.bean.ServiceAppBean
import com.norsavik.android.service.model.bean.ServiceInfoBean
import com.norsavik.android.service.ui.adapter.BannerPagerAdapter
import com.norsavik.android.service.ui.search.SearchActivity
import com.norsavik.android.service.ui.service.ServiceActivity
import com.norsavik.android.service.ui.widgets.FlexSearchView
import com.norsavik.android.service.ui.widgets.LinePageIndicator
import com.norsavik.android.service.ui.widgets.PartyAffairsWindow
import com.norsavik.android.service.ui.widgets.ServiceHorizontalView
import com.norsavik.android.sfreader.ui.widgets.TipsTextSwitcher

import kotlin.jvm.JvmField

/**
 * Registered under the ARouter path /service/home, so other modules can obtain this fragment by
 * path rather than by class.
 */
@Route(name = "服务主页", path = "/service/home")
class HomeFragment : ViewPagerFragment<HomeContract.Presenter>(), HomeContract.View,
    OnAccountChangedListener,
    SwipeRefreshLayout.OnRefreshListener, PartyAffairsWindow.OnBehaviorListener {

    companion object {
        /**
         * Returns a fresh instance with no arguments; the autowired account service is filled in
         * later, by ARouter inject in onCreate, not here.
         */
        fun create(): HomeFragment {
            val fragment = HomeFragment()
            return fragment
        }
    }

    /**
     * Assigned in initViews. onRefresh, onNetworkError, onFragmentVisible and onAllLoaded use it
     * without a null check, so they must not run before onCreateView has inflated the layout.
     */
    lateinit var swipeRefreshLayout: SwipeRefreshLayout
    private var parentLayout: ViewGroup? = null
    private var loginLayout: View? = null

    private var searchView: FlexSearchView? = null
    private var toolbar: Toolbar? = null
    private var userLayout: View? = null
    private var userIcon: ImageView? = null
    private var userName: TextView? = null
    private var userScore: MoneyTextView? = null
    private var simpleSlider: SimpleViewPager? = null
    private var circleIndicator: LinePageIndicator? = null
    private var bannerPagerAdapter: BannerPagerAdapter? = null
    private var partyAffairsWindow: PartyAffairsWindow? = null
    /**
     * Set to true once the party-affairs window has been shown and never reset in this class, so
     * showPartyAffairs opens the window at most once per fragment instance.
     */
    private var partyAffairsShow = false
    /**
     * Kept so that onBehavior can pass this bean's ids to markPartyAffairsRead when the window
     * reports a user action.
     */
    private var partyAffairsBean: PartyAffairsBean? = null

    private var recommendLayout1: ViewGroup? = null
    private var recommendLayout2: ViewGroup? = null
    private var recommendLayout3: ViewGroup? = null
    private var recommendLayout4: ViewGroup? = null
    private var recommendParentLayout: View? = null
    private var messageLayout: View? = null
    private var tipSwitcher: TipsTextSwitcher? = null

    private var sLayout: View? = null
    private var sTitle: TextView? = null
    private var sAll: TextView? = null
    private var sLine1: View? = null
    private var sLine2: View? = null
    private var sView1: ServiceHorizontalView? = null
    private var sView2: ServiceHorizontalView? = null
    private var sView3: ServiceHorizontalView? = null

    private var ssLayout: View? = null
    private var ssTitle: TextView? = null
    private var ssAll: TextView? = null
    private var ssLine1: View? = null
    private var ssLine2: View? = null
    private var ssView1: ServiceHorizontalView? = null
    private var ssView2: ServiceHorizontalView? = null
    private var ssView3: ServiceHorizontalView? = null

    /**
     * Filled by ARouter.getInstance().inject(this) in onCreate and read only through the
     * accountService override.
     */
    @Autowired
    @JvmField
    var accountSvc: AccountService? = null

    override fun setPresenter() {
        presenter = HomePresenter()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection must come before the observe call; otherwise accountService is still null and
        // the safe call skips registration without any error.
        ARouter.getInstance().inject(this)
        accountService?.observeAuthChanged(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The inflated hierarchy is cached in rootView, so later onCreateView calls return the
        // same views with their bound references and listeners, and initViews runs only once.
        if (null == rootView) {
            rootView = inflater.inflate(R.layout.fragment_home, container, false)
            initViews(rootView!!)
        }
        return rootView
    }

    private fun initViews(rootLayout: View) {
        swipeRefreshLayout = rootLayout.findViewById(R.id.swipe_layout)
        swipeRefreshLayout.setOnRefreshListener(this)
        parentLayout = rootLayout.findViewById(R.id.parent_layout)
        loginLayout = rootLayout.findViewById(R.id.homeLogin)

        bindUserViews(rootLayout)
        bindBanner(rootLayout)
        bindRecommendViews(rootLayout)
        bindMessageViews(rootLayout)
        bindSectionOne(rootLayout)
        bindSectionTwo(rootLayout)
    }

    private fun bindUserViews(rootLayout: View) {
        toolbar = rootLayout.findViewById(R.id.toolbar)
        userLayout = rootLayout.findViewById(R.id.user_layout)
        userName = rootLayout.findViewById(R.id.user_name)
        userIcon = rootLayout.findViewById(R.id.user_icon)
        userScore = rootLayout.findViewById(R.id.user_score)
        searchView = rootLayout.findViewById<FlexSearchView>(R.id.searchView)?.apply {
            setOnClickListener(::openSearch)
        }
        // userLayout!! requires the layout to contain user_layout; if that view is missing, view
        // creation throws here.
        searchView?.setCombineAlphaView(userLayout!!)

        loginLayout?.setOnClickListener(::openLogin)
    }

    private fun bindBanner(rootLayout: View) {
        simpleSlider = rootLayout.findViewById(R.id.simple_slider)
        // context!! requires the fragment to be attached, which holds while onCreateView is
        // running.
        bannerPagerAdapter = BannerPagerAdapter(context!!, "home")
        simpleSlider?.adapter = bannerPagerAdapter
        // Auto-scroll starts here with a 3000 ms slide duration; onStop and onStart pause and
        // resume it afterwards.
        simpleSlider?.startAutoScroll(true)
        simpleSlider?.setSliderDuration(3000L)
        circleIndicator = rootLayout.findViewById(R.id.circle_indicator)
        circleIndicator?.setViewPager(simpleSlider)
    }

    private fun bindRecommendViews(rootLayout: View) {
        recommendLayout1 = rootLayout.findViewById(R.id.recommend_layout1)
        recommendLayout2 = rootLayout.findViewById(R.id.recommend_layout2)
        recommendLayout3 = rootLayout.findViewById(R.id.recommend_layout3)
        recommendLayout4 = rootLayout.findViewById(R.id.recommend_layout4)
        recommendParentLayout = rootLayout.findViewById(R.id.recommend_parent_layout)
    }

    private fun bindMessageViews(rootLayout: View) {
        tipSwitcher = rootLayout.findViewById(R.id.tip_switcher)
        tipSwitcher?.run {
            val messageIcon = rootLayout.findViewById<ImageView>(R.id.messageIv)
            setTipView(messageIcon)
        }
        messageLayout = rootLayout.findViewById<View>(R.id.message_layout)?.apply {
            setOnClickListener(::openMessageList)
        }
        // The message strip starts hidden and only appears when showHomeMessages receives a
        // non-empty list.
        messageLayout?.visibility = View.GONE

    }

    private fun bindSectionOne(rootLayout: View) {
        sLayout = rootLayout.findViewById(R.id.sLayout)
        sTitle = rootLayout.findViewById(R.id.s_title)
        sAll = rootLayout.findViewById(R.id.s_all)
        sView1 = rootLayout.findViewById(R.id.s_view1)
        sView2 = rootLayout.findViewById(R.id.s_view2)
        sView3 = rootLayout.findViewById(R.id.s_view3)
        sLine1 = rootLayout.findViewById(R.id.s_line1)
        sLine2 = rootLayout.findViewById(R.id.s_line2)
    }

    private fun bindSectionTwo(rootLayout: View) {
        ssLayout = rootLayout.findViewById(R.id.ssLayout)
        ssTitle = rootLayout.findViewById(R.id.ss_title)
        ssAll = rootLayout.findViewById(R.id.ss_all)
        ssView1 = rootLayout.findViewById(R.id.ss_view1)
        ssView2 = rootLayout.findViewById(R.id.ss_view2)
        ssView3 = rootLayout.findViewById(R.id.ss_view3)
        ssLine1 = rootLayout.findViewById(R.id.ss_line1)
        ssLine2 = rootLayout.findViewById(R.id.ss_line2)
    }

    /**
     * Fills one app tile. A null bean hides the tile. Otherwise the casts below require child 0 to
     * be an ImageView, which gets the cover through Glide with ic_app_custom as both placeholder
     * and error image, and child 1 to be a TextView for the name; any other child order throws
     * ClassCastException.
     */
    private fun bindAppItem(viewGroup: ViewGroup?, serviceBean: ServiceAppBean?){
        if (serviceBean == null) {
            viewGroup?.visibility = View.GONE
            return
        } else {
            viewGroup?.visibility = View.VISIBLE
        }
        Glide.with(this).load(serviceBean.cover)
            .apply(
                RequestOptions.placeholderOf(R.drawable.ic_app_custom)
                    .error(R.drawable.ic_app_custom)
            )
            .into(viewGroup?.getChildAt(0) as ImageView)
        // 名称超过 5 个字时截断并加省略号
        (viewGroup.getChildAt(1) as TextView).setText(if (serviceBean.name.length > 5) serviceBean.name.substring(0, 5) + "..." else serviceBean.name)
        // The listener captures this bean, so each rebind replaces the previous handler with one
        // for the app now shown.
        viewGroup.setOnClickListener { onAppItemClick(serviceBean, it) }
    }

    private fun openMessageList(view: View) {
        ARouter.getInstance().build("/user/messagelist").navigation()
    }

    private fun openLogin(view: View) {
        ARouter.getInstance().build("/user/login").navigation()
    }

    private fun openSearch(view: View) {
        SearchActivity.start(context!!, "homesearch")
    }

    /**
     * Builds and sends the tracer report (app id and type as strings, source "recommend") before
     * navigation starts, then navigates with the same fields the recommend-section links use.
     */
    private fun onAppItemClick(bean: ServiceAppBean, view: View) {
        // 服务入口点击统计
        ZQAppTracer.create("v4_click_appservice")
            .setResourceId("${bean.id}")
            .setResourceType("${bean.type}")
            .setFrom("recommend")
            .report()


        ARouterUtils.navigateToApp(bean.id, bean.type, bean.name, bean.isToSubordinate)
    }


    /**
     * The ticker and the banner animate only between onStart and onStop; onStop pauses both and
     * onStart resumes them.
     */
    override fun onStart() {
        super.onStart()
        tipSwitcher?.startSwitching()
        simpleSlider?.startAutoScroll(true)
    }

    override fun onStop() {
        super.onStop()
        tipSwitcher?.stopSwitching()
        simpleSlider?.stopAutoScroll()
    }

    /**
     * Only the first visible event loads data, and later visible events do nothing. Becoming
     * invisible clears the spinner so it does not keep running off screen. onLoginStateChanged
     * calls this with (true, true) to force a reload.
     */
    override fun onFragmentVisible(isVisible: Boolean, isFirst: Boolean) {
        if (isVisible && isFirst) {
            onRefresh()
        } else if (!isVisible) {
            swipeRefreshLayout.isRefreshing = false
        }
    }


    /**
     * After the base handling, the spinner is cleared so a failed load does not leave it spinning.
     */
    override fun onNetworkError(throwable: Throwable?) {
        super.onNetworkError(throwable)
        swipeRefreshLayout.isRefreshing = false
    }

    /**
     * Shows the spinner right away; the delayed task sets it again and then asks the presenter to
     * load.
     */
    override fun onRefresh() {
        super.onRefresh()
        swipeRefreshLayout.isRefreshing = true
        startDelayedRefresh()
    }

    override fun getContentView(): View {
        // Requires initViews to have run and the layout to contain parent_layout, otherwise this
        // throws.
        return parentLayout!!
    }

    override fun getErrorView(): View? {
        return rootView?.findViewById(R.id.error_layout)
    }

    /**
     * The adapter gets the new list first, then refresh is called on the slider so the pager picks
     * up the changed data.
     */
    override fun showBanners(bannerBeen: List<BannerBean>) {
        bannerPagerAdapter?.setBanners(bannerBeen)
        simpleSlider?.refresh()
    }

    /**
     * An empty list hides the strip and leaves the switcher untouched. Otherwise at most three
     * messages are used: five messages pass only the first three through subList(0, 3), while two
     * messages pass both.
     */
    override fun showHomeMessages(messages: List<String>) {
        if (messages.isEmpty()) {
            messageLayout?.visibility = View.GONE
            return
        } else {
            messageLayout?.visibility = View.VISIBLE
        }
        if (messages.size < 3) {
            tipSwitcher?.setTexts(*messages.toTypedArray())
        } else {
            val list = messages.subList(0, 3).toTypedArray()
            tipSwitcher?.setTexts(*list)
        }
        tipSwitcher?.startSwitching()
    }

    /**
     * The window shows only when it has not been shown before, remindSum is positive and
     * remindLabel is non-empty. A bean with remindSum 0 or an empty label returns without changing
     * any state, so a later call with valid data can still show the window.
     */
    override fun showPartyAffairs(bean: PartyAffairsBean) {
        if (partyAffairsShow || bean.remindSum <= 0 || TextUtils.isEmpty(bean.remindLabel)) {
            return
        }
        partyAffairsShow = true
        partyAffairsBean = bean
        // This fragment, which implements OnBehaviorListener, is passed to show along with the
        // bean and the account service.
        partyAffairsWindow = PartyAffairsWindow.create(activity)
        partyAffairsWindow?.show(this, bean, accountService)
    }

    private fun openRecommendService(bean: RecommendServiceBean, view: View) {
        ARouterUtils.navigateToApp(bean.id, bean.type, bean.name, bean.isToSubordinate)
    }

    private fun openRecommendSection2(bean: RecommendServiceBean, view: View) {
        ARouterUtils.navigateToApp(bean.id, bean.type, bean.name, bean.isToSubordinate)
    }

    /**
     * Only the first three entries are used, and getOrNull hides any tile with no entry: with two
     * services, the third tile goes GONE. The fourth tile does not depend on the data and always
     * opens ServiceActivity.
     */
    override fun showRecommendServices(services: List<ServiceAppBean>) {

        bindAppItem(recommendLayout1,services.getOrNull(0))
        bindAppItem(recommendLayout2,services.getOrNull(1))
        bindAppItem(recommendLayout3,services.getOrNull(2))
        recommendLayout4?.run {
            // Reports -1 for both resource id and type, where the app tiles report their bean's id
            // and type, and then starts ServiceActivity.
            setOnClickListener { view ->
                // 服务入口点击统计
                ZQAppTracer.create("v4_click_appservice")
                    .setResourceId(-1L)
                    .setResourceType(-1L)
                    .setFrom("recommend")
                    .report()

                val intent = Intent(this@HomeFragment.context, ServiceActivity::class.java)
                startActivity(intent)
            }
        }

    }

    /**
     * Hides the section when the bean, or its resources, is null or empty. Otherwise it sets the
     * title, wires the "all" link and binds up to three rows. Row 1 has no separator, while rows 2
     * and 3 pass sLine1 and sLine2, so each separator is hidden together with the row below it.
     * sView1 to sView3 are force-unwrapped and must exist in the layout.
     */
    override fun showSuggestService(services: RecommendServiceBean?) {
        if (services?.resources == null || services.resources.size <= 0) {
            sLayout?.visibility = View.GONE
            return
        }
        sLayout?.visibility = View.VISIBLE
        sTitle?.run { text = services.name }
        sAll?.run {
            setOnClickListener { view ->
                openRecommendService(services, view)
            }
        }
        bindServiceItem(sView1!!, services.resources.getOrNull(0))
        bindServiceItem(sView2!!, services.resources.getOrNull(1),sLine1)
        bindServiceItem(sView3!!, services.resources.getOrNull(2),sLine2)
    }

    /**
     * Applies the same rules as showSuggestService to the second section's ss views and
     * separators.
     */
    override fun showSuggestService2(services: RecommendServiceBean?) {
        if (services?.resources == null || services.resources.size <= 0) {
            ssLayout?.visibility = View.GONE
            return
        }
        ssLayout?.visibility = View.VISIBLE


        ssTitle?.run { text = services.name }
        ssAll?.run { setOnClickListener { view -> openRecommendSection2(services, view) } }
        bindServiceItem(ssView1!!, services.resources.getOrNull(0))
        bindServiceItem(ssView2!!, services.resources.getOrNull(1),ssLine1)
        bindServiceItem(ssView3!!, services.resources.getOrNull(2),ssLine2)
    }

    /**
     * Ends a load: it clears the spinner, reveals the content and rebuilds the header from the
     * current account state.
     */
    override fun onAllLoaded() {
        swipeRefreshLayout.isRefreshing = false
        parentLayout?.visibility = View.VISIBLE
        // The != true comparison treats a null account service the same as a logged-out user.
        if (accountService?.isLogin() != true) {
            userName?.run { setText(R.string.home_no_login) }
            Glide.with(this).load(R.drawable.user_info_head_no).into(userIcon!!)
            loginLayout?.visibility = View.VISIBLE
            userScore?.visibility = View.GONE
        } else {
            // The score text comes from getSessionId, falls back to "0" when that is null or
            // empty, and is formatted into home_user_score below.
            val score = accountService!!.getSessionId()?.takeIf { it.isNotEmpty() }?:"0"
            // getRole picks the default avatar through avatarResFor; the image loaded from
            // getRegion is circle-cropped and uses that avatar as its placeholder and error image.
            val headId = avatarResFor(accountService?.getRole())
            userName?.run { setText(accountService?.getPhone()) }
            Glide.with(this).load(accountService?.getRegion()).apply(RequestOptions().circleCrop().placeholder(headId).error(headId))
                .into(userIcon!!)
            userScore?.run { setText(getString(R.string.home_user_score,score)) }
            loginLayout?.visibility = View.GONE
            userScore?.visibility = View.VISIBLE
        }
        // The search view is collapsed in both branches, after the header has been updated.
        searchView?.collapse()
    }

    // sex 为 2 时使用女性默认头像，其余使用男性默认头像
    private fun avatarResFor(sex: Int?): Int {
        return if (sex == 2) R.drawable.user_info_head_female else R.drawable.user_info_head_male
    }

    fun onPlaceholder() {

    }

    /**
     * Overrides the base property to return the injected field, so it stays null until inject has
     * run in onCreate.
     */
    override val accountService: AccountService?
        get() = accountSvc

    /**
     * Reloads only when the new state equals the user or the guest login state reported by the
     * account service; any other state is ignored. With a null service both comparisons are false,
     * so nothing reloads.
     */
    override fun onLoginStateChanged(loginState: Int) {

        if (loginState == accountService?.getUserLoginState() || loginState == accountService?.getGuestLoginState()) {
            onFragmentVisible(true, true)
        }
    }

    /**
     * Handler() binds to the calling thread's Looper, and the posted task touches views, so this
     * must be called on the main thread. Each call posts its own 200 ms task, and nothing here
     * removes tasks posted earlier.
     */
    private fun startDelayedRefresh() {
        Handler().postDelayed({
            swipeRefreshLayout.isRefreshing = true
            presenter.loadHomeData()
        }, 200)
    }

    /**
     * A row is shown only when contentInfo is present; otherwise the row and its separator are
     * hidden. contentType is converted with toInt, and a null bookType becomes 0 (bookType null
     * gives sType 0). The values go to bindWithDateText with the source tag "keyservice".
     */
    fun bindServiceItem(
        sView: ServiceHorizontalView,
        serviceBean: ServiceInfoBean?,
        lineView:View? = null
    ) {
        if (serviceBean?.contentInfo == null) {
            sView.visibility = View.GONE
            lineView?.visibility = View.GONE
        } else {
            lineView?.visibility = View.VISIBLE
            sView.visibility = View.VISIBLE
            val resType = serviceBean.contentInfo.contentType.toInt()
            val sType = serviceBean.contentInfo.bookType?.toInt()?:0
            sView.run {
                bindWithDateText(
                    serviceBean.contentId, resType, sType,
                    serviceBean.contentInfo.contentTitle,
                    serviceBean.contentInfo.cover,
                    serviceBean.contentInfo.resource, serviceBean.contentInfo.desc,
                    serviceBean.createTime, "keyservice"
                )
            }
        }
    }

    /**
     * Type 0 opens /user/log. Separately, include true marks the stored party-affairs ids as read,
     * passing an empty string when no bean was stored, so one call can do both.
     */
    override fun onBehavior(type: Int, include: Boolean) {
        if (type == 0) {
            ARouter.getInstance().build("/user/log").navigation()
        }
        if (include) {
            presenter.markPartyAffairsRead(partyAffairsBean?.ids ?: "")
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        accountService?.observeLoginChange(this)
    }

    /**
     * Returns false after dismissing a party-affairs window that is showing, and true in every
     * other case, including when no window was ever created.
     */
    fun onBackPressed(): Boolean {
        if (partyAffairsWindow?.isShowing() == true) {
            partyAffairsWindow?.dismiss()
            return false
        }
        return true
    }
}
