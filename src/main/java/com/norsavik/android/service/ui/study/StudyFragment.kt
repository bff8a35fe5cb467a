/*
 * Builds the study home screen: it loads its layout once, finds each section (user header, banner
 * slider, three fixed entries, a six-cell focus grid, a three-row hot list and a horizontal
 * reading-room list) and keeps them in nullable view fields. Loading starts when the fragment
 * first becomes visible: onFragmentVisible calls onRefresh, which shows the spinner and, after a
 * 500 ms delay, asks the presenter for data. The presenter answers through the show* callbacks,
 * each of which hides its section when its list is empty, and through showEmptyState or
 * onNetworkError, which stop the spinner. accountService is injected in onCreate before it is
 * observed, and a matching login state change runs the same first-visible refresh path again.
 * Views must be bound in initViews before any callback arrives, because many steps use !! on the
 * view fields.
 */
package com.norsavik.android.service.ui.study

import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.ixviro.library.SimpleViewPager
import com.norsavik.android.libarch.mvp.ViewPagerFragment
import com.norsavik.android.libarch.provider.AccountService
import com.norsavik.android.libarch.provider.OnAccountChangedListener
import com.norsavik.android.libarch.ui.widgets.MoneyTextView
import com.norsavik.android.service.R
import com.norsavik.android.service.model.bean.BannerBean
import com.norsavik.android.service.model.bean.ColumnBean
import com.norsavik.android.service.model.bean.ColumnBookBean
import com.norsavik.android.service.model.bean.ServiceInfoBean
import com.norsavik.android.service.ui.adapter.BannerPagerAdapter
import com.norsavik.android.service.ui.adapter.ReadRoomAdapter
import com.norsavik.android.service.ui.search.SearchActivity
import com.norsavik.android.service.ui.widgets.FlexSearchView
import com.norsavik.android.service.ui.widgets.LinePageIndicator
import com.norsavik.android.service.ui.widgets.ServiceHorizontalView
import com.norsavik.android.service.ui.widgets.ServiceVerticalView
import com.norsavik.android.service.ui.widgets.StudyHorizontalListDecoration

@Route(path = "/study/home", name = "学习主页")
class StudyFragment : ViewPagerFragment<StudyContract.Presenter>(), StudyContract.View, OnAccountChangedListener,
    SwipeRefreshLayout.OnRefreshListener {

    /**
     * Filled by ARouter.getInstance().inject(this) in onCreate and null before that, so every use
     * goes through ?. or a null check.
     */
    @Autowired
    @JvmField
    var accountService: AccountService? = null
    /**
     * The ss-prefixed fields make up the hot list section bound by showHotBookList; ssLine1 and
     * ssLine2 are the dividers shown with the second and third rows.
     */
    private var ssLayout: View? = null
    private var ssTitle: TextView? = null
    private var ssAll: TextView? = null
    private var ssView1: ServiceHorizontalView? = null
    private var ssView2: ServiceHorizontalView? = null
    private var ssView3: ServiceHorizontalView? = null
    private var ssLine1: View? = null
    private var ssLine2: View? = null
    /**
     * lateinit and assigned only in initViews, so onRefresh, onFragmentVisible, onNetworkError and
     * showEmptyState throw UninitializedPropertyAccessException if they run before onCreateView.
     */
    private lateinit var swipeRefreshLayout: SwipeRefreshLayout
    /**
     * Stays hidden from initViews until showEmptyState makes it visible, and getContentView
     * returns it to the base class.
     */
    private var contentLayout: ViewGroup? = null
    private var searchView: FlexSearchView? = null
    private var toolbar: Toolbar? = null

    private var userLayout: View? = null
    private var userIcon: ImageView? = null
    private var userName: TextView? = null
    private var userScore: MoneyTextView? = null
    private var simpleSlider: SimpleViewPager? = null
    private var circleIndicator: LinePageIndicator? = null
    private var bannerAdapter: BannerPagerAdapter? = null
    private var recommendLayout1: ViewGroup? = null
    private var recommendLayout2: ViewGroup? = null
    private var recommendLayout3: ViewGroup? = null
    private var recommendParentLayout: View? = null

    /**
     * The s-prefixed fields form the focus grid of six cells; sSubLayout2 is shown only when more
     * than three books arrive.
     */
    private var sLayout: View? = null
    private var sTitle: TextView? = null
    private var sAll: TextView? = null
    private var sSubLayout2: View? = null
    private var sView1: ServiceVerticalView? = null
    private var sView2: ServiceVerticalView? = null
    private var sView3: ServiceVerticalView? = null
    private var sView4: ServiceVerticalView? = null
    private var sView5: ServiceVerticalView? = null
    private var sView6: ServiceVerticalView? = null

    private var readroomLayout: View? = null
    private var readroomTitle: TextView? = null
    private var readroomAll: TextView? = null
    private var readroomList: RecyclerView? = null
    private var readRoomAdapter: ReadRoomAdapter? = null

    private var homeLogin: View? = null

    companion object {
        fun newInstance(): StudyFragment {
            return StudyFragment()
        }
    }

    override fun setPresenter() {
        presenter = StudyPresenter()
    }

    /**
     * These entries are fixed, not loaded: the first two open /service/classify with category 1 or
     * 2, and the third opens /party/lesson with its label as title; the !! calls need
     * initRecommendViews to have found all three layouts.
     */
    private fun initRecommendEntries() {
        recommendParentLayout?.visibility = View.VISIBLE
        setEntryLabel(recommendLayout1!!, "图书馆", false)
        recommendLayout1?.setOnClickListener {
            ARouter.getInstance().build("/service/classify").withInt("category", 1).navigation()
        }

        setEntryLabel(recommendLayout2!!, "听书馆", false)
        recommendLayout2?.setOnClickListener {
            ARouter.getInstance().build("/service/classify").withInt("category", 2).navigation()
        }

        setEntryLabel(recommendLayout3!!, "影视馆", false)
        recommendLayout3?.setOnClickListener {
            ARouter.getInstance().build("/party/lesson").withString("title", "影视馆").navigation()
        }
    }

    /**
     * Handler() binds to the Looper of the calling thread, which is the main thread here, so the
     * delayed block can touch views; it sets the spinner again and starts the presenter load.
     */
    private fun startRefreshDelayed() {
        //延迟500毫秒再刷新列表
        Handler().postDelayed({
            swipeRefreshLayout.isRefreshing = true
            presenter.loadStudyData()
        }, 500)
    }

    /**
     * Click handlers and labels are attached at once, so these entries work even if no data ever
     * loads.
     */
    private fun initRecommendViews(rootView: View) {
        recommendLayout1 = rootView.findViewById(R.id.recommend_layout1)
        recommendLayout2 = rootView.findViewById(R.id.recommend_layout2)
        recommendLayout3 = rootView.findViewById(R.id.recommend_layout3)
        recommendParentLayout = rootView.findViewById(R.id.recommend_parent_layout)
        initRecommendEntries()
    }

    private fun initServiceVerticalViews(rootView: View) {
        sLayout = rootView.findViewById(R.id.sLayout)
        sTitle = rootView.findViewById(R.id.s_title)
        sAll = rootView.findViewById(R.id.s_all)
        sSubLayout2 = rootView.findViewById(R.id.s_sub_layout2)
        sView1 = rootView.findViewById(R.id.s_view1)
        sView2 = rootView.findViewById(R.id.s_view2)
        sView3 = rootView.findViewById(R.id.s_view3)
        sView4 = rootView.findViewById(R.id.s_view4)
        sView5 = rootView.findViewById(R.id.s_view5)
        sView6 = rootView.findViewById(R.id.s_view6)
    }

    private fun initServiceHorizontalViews(rootView: View) {
        ssLayout = rootView.findViewById(R.id.ssLayout)
        ssTitle = rootView.findViewById(R.id.ss_title)
        ssAll = rootView.findViewById(R.id.ss_all)
        ssView1 = rootView.findViewById(R.id.ss_view1)
        ssView2 = rootView.findViewById(R.id.ss_view2)
        ssView3 = rootView.findViewById(R.id.ss_view3)
        ssLine1 = rootView.findViewById(R.id.ss_line1)
        ssLine2 = rootView.findViewById(R.id.ss_line2)
    }

    /**
     * A row is hidden along with its optional divider when the bean or its contentInfo is null; a
     * null bookType becomes subtype 0. With a hot list of two items, the third call gets null and
     * hides ssView3 and ssLine2. Each bound row is tagged "hot" and gets createTime for its date
     * text.
     */
    private fun bindServiceHorizontal(sView: ServiceHorizontalView, serviceBean: ServiceInfoBean?, lineView: View? = null) {
        if (serviceBean?.contentInfo == null) {
            sView.visibility = View.GONE
            lineView?.visibility = View.GONE
            return
        }
        lineView?.visibility = View.VISIBLE
        sView.visibility = View.VISIBLE
        val contentType = serviceBean.contentInfo.contentType.toInt()
        val contentSubType = serviceBean.contentInfo.bookType?.toInt() ?: 0
        sView.bindWithDateText(serviceBean.contentId, contentType, contentSubType, serviceBean.contentInfo.contentTitle
            , serviceBean.contentInfo.cover, serviceBean.contentInfo.resource, serviceBean.contentInfo.desc,
                serviceBean.createTime, "hot")

    }

    /**
     * The adapter is tagged "study", and the indicator is attached only after the slider has its
     * adapter; activity!! means this must run while the fragment is attached.
     */
    private fun initBanner(rootView: View) {
        simpleSlider = rootView.findViewById(R.id.simple_slider)
        bannerAdapter = BannerPagerAdapter(activity!!, "study")
        simpleSlider?.adapter = bannerAdapter
        simpleSlider?.startAutoScroll(true)
        simpleSlider?.setSliderDuration(3000)
        circleIndicator = rootView.findViewById(R.id.circle_indicator)
        circleIndicator?.setViewPager(simpleSlider)
    }

    /**
     * When gone is false, the second child of the group must be a TextView, or the cast throws.
     * Names longer than five characters are cut: a seven-character name "ABCDEFG" shows as
     * "ABCDE...". The three fixed labels are shorter and pass unchanged.
     */
    private fun setEntryLabel(viewGroup: ViewGroup, name: String, gone: Boolean) {
        if (gone) {
            viewGroup.visibility = View.GONE
            return
        }
        viewGroup.visibility = View.VISIBLE
        val textView = viewGroup.getChildAt(1) as TextView
        textView.text = if (name.length > 5) name.substring(0, 5) + "..." else name
    }

    /**
     * An empty cell is made INVISIBLE rather than GONE, so it keeps its space and the filled cells
     * in its row do not shift. Filled cells are tagged "recommend".
     */
    private fun bindBookView(view: ServiceVerticalView, book: ColumnBookBean?) {
        if (book == null) {
            view.visibility = View.INVISIBLE
        } else {
            view.visibility = View.VISIBLE
            view.bindItem(book.id, book.type, book?.title, book?.cover, book?.source, "recommend")
        }
    }

    /**
     * Cells are filled by position with getOrNull, so a list of four books shows the second row
     * with cells five and six left blank, and books after the sixth are ignored. The "all" link
     * opens SingleColumnActivity with id -1L and the same title fallback.
     */
    override fun showFocusBookList(name: String?, focusBookBeen: List<ColumnBookBean>) {
        if (focusBookBeen.isNullOrEmpty()) {
            sLayout?.visibility = View.GONE
            return
        }
        sLayout?.visibility = View.VISIBLE
        sTitle?.text = name ?: getString(R.string.study_focus)
        sAll?.setOnClickListener {
            SingleColumnActivity.start(context, -1L, name
                    ?: getString(R.string.study_focus))
        }

        // The second row holds cells four to six, so it is only needed past three books.
        if (focusBookBeen.size > 3) {
            sSubLayout2?.visibility = View.VISIBLE
        } else {
            sSubLayout2?.visibility = View.GONE
        }
        bindBookView(sView1!!, focusBookBeen.getOrNull(0))
        bindBookView(sView2!!, focusBookBeen.getOrNull(1))
        bindBookView(sView3!!, focusBookBeen.getOrNull(2))
        bindBookView(sView4!!, focusBookBeen.getOrNull(3))
        bindBookView(sView5!!, focusBookBeen.getOrNull(4))
        bindBookView(sView6!!, focusBookBeen.getOrNull(5))
    }

    /**
     * Only the first three items are shown. The first row has no divider, and the "all" link
     * passes id -2L to SingleColumnActivity.
     */
    override fun showHotBookList(name: String?, hotBookList: List<ServiceInfoBean>) {
        if (hotBookList.isNullOrEmpty()) {
            ssLayout?.visibility = View.GONE
            return
        }
        ssLayout?.visibility = View.VISIBLE
        ssTitle?.text = name ?: getString(R.string.study_hot)
        ssAll?.setOnClickListener {
            SingleColumnActivity.start(context, -2L, name
                    ?: getString(R.string.study_hot))
        }

        bindServiceHorizontal(ssView1!!, hotBookList.getOrNull(0))
        bindServiceHorizontal(ssView2!!, hotBookList.getOrNull(1), ssLine1)
        bindServiceHorizontal(ssView3!!, hotBookList.getOrNull(2), ssLine2)
    }

    /**
     * The search view's click opens SearchActivity with the "studysearch" tag. The login button's
     * click opens /user/login, which works only because initViews assigns homeLogin before calling
     * this.
     */
    private fun initUserViews(view: View) {
        toolbar = view.findViewById(R.id.toolbar)
        userLayout = view.findViewById(R.id.user_layout)
        userName = view.findViewById(R.id.user_name)
        userIcon = view.findViewById(R.id.user_icon)
        userScore = view.findViewById(R.id.user_score)
        searchView = view.findViewById(R.id.searchView)
        searchView?.setOnClickListener {
            SearchActivity.start(context!! ,"studysearch")
        }
        // userLayout!! assumes the header layout exists whenever a search view does.
        if (searchView != null) {
            searchView?.setCombineAlphaView(userLayout!!)
        }
        homeLogin?.setOnClickListener(View.OnClickListener {
            ARouter.getInstance().build("/user/login").navigation()
        })

    }

    /**
     * A value of 2 picks the female head drawable; null or any other value picks the male one.
     * showEmptyState passes the account role here.
     */
    private fun getUserIconRes(sex: Int?): Int {
        if (sex == null)
        return R.drawable.user_info_head_male
        return if (sex == 2) R.drawable.user_info_head_female else R.drawable.user_info_head_male
    }

    /**
     * The title is always the fixed reading-room string, whatever the columns hold; the adapter
     * gets the whole list.
     */
    override fun showReadingRoomColumns(roomColumnBeen: List<ColumnBean>) {
        if (roomColumnBeen.isNullOrEmpty()) {
            readroomLayout?.visibility = View.GONE
            return
        }
        readroomLayout?.visibility = View.VISIBLE
        readroomTitle?.setText(R.string.study_read_room)
        readRoomAdapter?.setData(roomColumnBeen)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection must come first, or accountService is still null and no observer is
        // registered.
        ARouter.getInstance().inject(this)
        accountService?.observeAuthChanged(this)
    }

    /**
     * rootView is cached by the base class, so the view is inflated and initViews runs only on the
     * first call. Later calls reuse the same view, so listeners and adapters are set only once.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_study, container, false)
            initViews(rootView!!)
        }
        return rootView
    }

    override fun onDestroy() {
        super.onDestroy()
        accountService?.observeLoginChange(this)
    }

    private fun initReadRoom(rootView: View) {
        readroomLayout = rootView.findViewById(R.id.readroom_layout)
        readroomTitle = rootView.findViewById(R.id.readroom_title)
        readroomAll = rootView.findViewById(R.id.readroom_all)
        // The "all" link opens MultiColumnActivity with id -1L and the reading-room title.
        readroomAll?.setOnClickListener(View.OnClickListener {
            MultiColumnActivity.start(context, -1L, getString(R.string.study_read_room))
        })
        readroomList = rootView.findViewById(R.id.readroom_list)
        // context!! requires the fragment to be attached; the list scrolls horizontally with its
        // own item spacing.
        readRoomAdapter = ReadRoomAdapter(context!!)
        readroomList?.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        readroomList?.adapter = readRoomAdapter
        readroomList?.addItemDecoration(StudyHorizontalListDecoration(context))
    }

    private fun initViews(view: View) {
        // swipeRefreshLayout is assigned first, because it is lateinit and later steps and
        // callbacks depend on it.
        swipeRefreshLayout = view.findViewById(R.id.swipe_layout)
        swipeRefreshLayout.setOnRefreshListener(this)

        contentLayout = view.findViewById(R.id.parent_layout)
        // Content stays hidden until the first data load ends in showEmptyState.
        contentLayout?.visibility = View.GONE
        // homeLogin must be found before initUserViews, which attaches its click handler.
        homeLogin = view.findViewById(R.id.homeLogin)
        initUserViews(view)
        initBanner(view)
        initRecommendViews(view)
        initServiceVerticalViews(view)
        initServiceHorizontalViews(view)
        initReadRoom(view)
    }

    override fun getErrorView(): View? {
        return rootView?.findViewById(R.id.error_layout)
    }

    /**
     * Throws if called before initViews has run.
     */
    override fun getContentView(): View {
        return contentLayout!!
    }

    override fun onRefresh() {
        super.onRefresh()
        // The spinner shows at once, although the presenter load only starts after the 500 ms
        // delay in startRefreshDelayed.
        swipeRefreshLayout.isRefreshing = true
        startRefreshDelayed()
    }

    /**
     * Auto-scroll runs only between onStart and onStop, so the slider does not advance while the
     * fragment is stopped.
     */
    override fun onStart() {
        super.onStart()
        simpleSlider?.startAutoScroll(true)
    }

    override fun onStop() {
        super.onStop()
        simpleSlider?.stopAutoScroll()
    }

    /**
     * Only the first visible pass loads data, and later visits do not reload. When the fragment is
     * hidden, a spinner that is still running is stopped.
     */
    override fun onFragmentVisible(isVisible: Boolean, isFirst: Boolean) {
        if (isVisible && isFirst) {
            onRefresh()
        } else if (!isVisible) {
            swipeRefreshLayout.isRefreshing = false
        }
    }

    override fun onNetworkError(throwable: Throwable?) {
        // The base class handles the error display; only the spinner is cleared here.
        super.onNetworkError(throwable)
        swipeRefreshLayout.isRefreshing = false
    }

    /**
     * Ends a load by showing the content and filling the header from the account. When logged in,
     * an empty session id becomes "0" before it is formatted into home_user_score. The getRegion()
     * value is loaded as the avatar, with a circle crop and the role-based drawable as placeholder
     * and error image. When logged out, the header shows the no-login text, a fixed head drawable
     * and the login button. Both paths collapse the search view.
     */
    override fun showEmptyState() {
        swipeRefreshLayout.isRefreshing = false
        contentLayout?.visibility = View.VISIBLE
        if (accountService != null && accountService!!.isLogin()) {
            var sessionId = accountService!!.getSessionId()
            if (TextUtils.isEmpty(sessionId)) {
                sessionId = "0"
            }
            val iconRes = getUserIconRes(accountService?.getRole())
            userName?.text = accountService?.getPhone()
            Glide.with(this)
                .load(accountService?.getRegion())
                .apply(RequestOptions()
                    .circleCrop()
                    .placeholder(iconRes)
                    .error(iconRes))
                .into(userIcon!!)
            userScore?.text = getString(R.string.home_user_score, sessionId)
            homeLogin?.visibility = View.GONE
            userScore?.visibility = View.VISIBLE
        } else {
            userName?.setText(R.string.home_no_login)
            Glide.with(this)
                .load(R.drawable.user_info_head_no)
                .into(userIcon!!)
            homeLogin?.visibility = View.VISIBLE
            userScore?.visibility = View.GONE
        }
        searchView?.collapse()
    }

    override fun showBanners(bannerList: List<BannerBean>) {
        // The slider is refreshed after the adapter gets its new list, so the pages and the
        // indicator match the new banners.
        bannerAdapter?.setBanners(bannerList)
        simpleSlider?.refresh()
    }

    override fun onLoginStateChanged(loginState: Int) {
        // Only the user login state and the guest login state trigger a reload, which reuses the
        // first-visible path to start onRefresh.
        if ((accountService?.getUserLoginState() == loginState || accountService?.getGuestLoginState() == loginState)) {
            onFragmentVisible(true, true)
        }
    }
    fun reset(){

    }
}
