/*
 * Keeps the current user as one UserBean inside a MutableLiveData, loads it lazily from
 * UserSharedPreferences, and writes each change back to preferences and the user DAO. The
 * write-back runs through an observer the class registers on itself, acting as its own
 * LifecycleOwner. Each login entry point calls the remote API, swaps the returned token for an
 * enterprise list, and on the main thread resets the user fields and tells account-change
 * listeners. Profile fields are filled in later by fetchNimUserInfo, which also sends the stored
 * push id. Values are set with setValue, so callers must stay on the main thread.
 */
package com.norsavik.android.libarch

import android.annotation.SuppressLint
import android.content.Context
import android.text.TextUtils
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.launcher.ARouter
import com.norsavik.android.libarch.cache.AbstractPreferences
import com.norsavik.android.libarch.cache.GlobalSharedPreferences
import com.norsavik.android.libarch.model.RetrofitHelper
import com.norsavik.android.libarch.model.UserSharedPreferences
import com.norsavik.android.libarch.model.bean.UserBean
import com.norsavik.android.libarch.provider.OnAccountChangedListener
import com.norsavik.android.libarch.provider.OnAccountUpdatedListener
import com.norsavik.android.libarch.provider.ReaderAppService
import com.norsavik.android.libarch.utils.RxUtils
import com.norsavik.android.libarch.utils.ZQLogger
import com.norsavik.android.libnet.ApiResponse
import com.norsavik.android.libnet.bean.EnterpriseBean
import com.norsavik.android.libnet.bean.LoginResultBean
import com.norsavik.android.libnet.bean.NimUserInfo
import io.reactivex.Flowable
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

/**
 * 用户管理类，监听应用生命周期变化 管理用户数据
 */
class UserManager private constructor() : LifecycleOwner {

    /**
     * Makes the manager its own lifecycle owner. init moves it to STARTED so the LiveData observer
     * is active, and only release() moves it on, to DESTROYED.
     */
    private val lifecycleRegistry: LifecycleRegistry = LifecycleRegistry(this)
    /**
     * Holds the subscriptions started by refreshToken, fetchUserInfo, loginAsGuest and
     * updatePushToken. The Observables returned by the login methods are not added here; their
     * subscribers own them.
     */
    private val disposables = CompositeDisposable()
    /**
     * Filled by the ARouter inject call in init. Every use goes through ?., so a null value just
     * skips the release call.
     */
    @Autowired
    @JvmField
    var readerAppService: ReaderAppService? = null
    /**
     * The single current user. Setters change this same UserBean instance and assign it again, and
     * each assignment synchronously runs onUserDataChanged, which persists it.
     */
    private val userLiveData: MutableLiveData<UserBean> = MutableLiveData()
    /**
     * Listeners told after a user has been saved. Register methods keep one entry per equal
     * listener.
     */
    private val accountUpdatedListeners: MutableList<OnAccountUpdatedListener> = mutableListOf()
    /**
     * Listeners told by notifyUserAndCompanyChange when the account or enterprise switches.
     */
    private val accountChangedListeners: MutableList<OnAccountChangedListener> = mutableListOf()
    /**
     * Uses the application context, so the static instance does not keep a shorter-lived context.
     */
    private val context: Context = ArchApp.requireInstance().context.applicationContext

    init {
        // Must run before observe. The owner has to be at least STARTED for the observer to get
        // values right away instead of waiting.
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_START)
        // LiveData.observe requires the main thread, so the first instance2 access has to happen
        // there.
        userLiveData.observe(this, Observer<UserBean> { user: UserBean? -> onUserDataChanged(user) })
        ARouter.getInstance().inject(this)
    }

    /**
     * 用户数据变化时保存到本地，并通知账户更新监听
     *
     * @param user 用户数据
     */
    private fun onUserDataChanged(user: UserBean?) {
        // Saves first, then hands the inserted row id to notifyAccountUpdated. Save errors are
        // only logged, and listeners are not called.
        saveUserToDatabase(user)
                .subscribe(Consumer { l: Long -> notifyAccountUpdated(l) },
                        Consumer { throwable -> logAccountError(throwable) })
    }

    private fun notifyAccountUpdated(id: Long?) {
        // Runs in registration order, on the thread the save pipeline delivers on.
        for (listener in accountUpdatedListeners) {
            listener.onAccountUpdated()
        }
    }

    private fun logAccountError(throwable: Throwable) {
        ZQLogger.errorFormat("$throwable")
    }

    /**
     * If the user is null or its userId is 0 or negative, the filter empties the Flowable, so
     * nothing is stored and no update listener runs. A user with userId 42 is written as JSON
     * under "user_info" and then inserted. The DAO insert's Long result becomes the single
     * emission.
     */
    private fun saveUserToDatabase(user: UserBean?): Flowable<Long> {
        return Flowable.just(user)
                .filter { v: UserBean? -> v != null && v.userId > 0 }
                .map { user1: UserBean? ->
                    val sp: AbstractPreferences = UserSharedPreferences.getInstance(context)
                    // The !! cannot fail here, because the filter above already dropped null.
                    sp.setSetting("user_info", user1!!.toJson())
                    ArchApp.requireInstance().database.userDao.insert(user1)
                }
                .compose(RxUtils.ioToMainFlowableTransformer())
    }

    /**
     * 刷新 Token
     */
    fun refreshToken() {
        // The unwrapped result's token is stored through setLoginToken, which persists it through
        // the observer. The profile is then fetched again, even when the token came back empty.
        disposables.add(RetrofitHelper.getInstance().zqswApis.refreshToken()
                .compose<LoginResultBean>(RxUtils.unwrapApiResponse())
                .compose(RxUtils.ioToMainTransformer())
                .doOnNext { bean: LoginResultBean ->
                    if (!bean.token.isNullOrEmpty()) {
                        setLoginToken(bean.token)
                    }
                    // Starts a separate subscription from inside doOnNext. fetchUserInfo adds it
                    // to disposables itself.
                    fetchUserInfo()
                }.subscribe(Consumer { loginResultBean: LoginResultBean? -> logLoginResult(loginResultBean!!) },
                        Consumer { throwable: Throwable? -> logRefreshError(throwable!!) }))

    }

    private fun logRefreshError(throwable: Throwable) {
        ZQLogger.errorFormat("$throwable")
    }

    private fun logLoginResult(loginResultBean: LoginResultBean) {
        ZQLogger.verboseFormat("$loginResultBean")
    }

    /**
     * Only subscribes and logs. Copying the fields onto the user happens in fetchNimUserInfo's
     * doOnNext.
     */
    fun fetchUserInfo() {
        disposables.add(
                fetchNimUserInfo()
                        .compose(RxUtils.ioToMainTransformer())
                        .subscribe(Consumer { userInfo: NimUserInfo? -> logUserInfo(userInfo!!) },
                                Consumer { throwable -> logUserInfoError(throwable) }))
    }

    private fun logUserInfoError(throwable: Throwable) {
        ZQLogger.errorFormat("${throwable}")
    }

    private fun logUserInfo(userInfo: NimUserInfo) {
        ZQLogger.verboseFormat("$userInfo")
    }

    /**
     * guestLogin's doOnNext has already applied the first enterprise by the time refreshUserInfo
     * runs.
     */
    fun loginAsGuest() {
        disposables.add(
                guestLogin()
                        .subscribe(Consumer { bean: EnterpriseBean? -> refreshUserInfo(bean) },
                                Consumer { throwable -> logFetchUserError(throwable) }))
    }

    private fun logFetchUserError(throwable: Throwable) {
        ZQLogger.errorFormat("获取用户信息失败", throwable)
    }

    /**
     * The enterprise is already stored, so only the profile fetch remains.
     */
    private fun refreshUserInfo(bean: EnterpriseBean?) {
        fetchUserInfo()
    }

    /**
     * Reads through userInfo, so the first access may load the user from preferences.
     */
    val isHasMulti: Boolean
        get() = userInfo.isHasMulti

    /**
     * Changes the shared bean and assigns it again. Without that assignment the change would stay
     * in memory and never be persisted.
     */
    fun setHasMulti(hasMulti: Boolean) {
        val user = userInfo
        user.isHasMulti = hasMulti
        userLiveData.value = user
    }

    /**
     * Compared against the constants below: 1 after a full login, 3 after guest login.
     */
    val loginState: Int
        get() = userInfo.loginState
    val enterpriseId: Long
        get() = userInfo.eid

    fun getSex(): Int {
        return userInfo.sex
    }

    fun setSex(sex: Int) {
        val user = userInfo
        user.sex = sex
        userLiveData.value = user
    }

    val phoneNumber: String
        get() = userInfo.phoneNumber
    val accId: String
        get() = userInfo.accId

    /**
     * Same change-then-assign pattern as setHasMulti, so the new token is saved if userId is above
     * 0.
     */
    fun setLoginToken(loginToken: String) {
        val user = userInfo
        user.loginToken = loginToken
        userLiveData.value = user
    }

    @get:Synchronized
    val userInfo: UserBean
        get() {
            if (userLiveData.value == null) {
                val sp = UserSharedPreferences.getInstance(context)
                val userBean = sp.userInfo
                userLiveData.value = userBean
            }
            return userLiveData.value!!
        }

    /**
     * Replaces the whole bean and persists it through the observer, but does not tell
     * account-change listeners, unlike notifyUserAndCompanyChange.
     */
    fun setUser(userBean: UserBean) {
        this.userLiveData.value = userBean
    }

    val loginToken: String
        get() = userInfo.loginToken

    fun isLoggedIn(): Boolean {
        // Needs both state 1 and a non-empty accId. A guest (state 3) always reads false. A
        // logged-in user whose accId is still empty reads false until fetchNimUserInfo stores one.
        return loginState == loginStateLogin && !TextUtils.isEmpty(userInfo.accId)
    }

    override val lifecycle: Lifecycle
        get() = lifecycleRegistry

    fun registerAccountUpdateListener(listener: OnAccountUpdatedListener) {
        // Uses equals, so registering the same listener twice keeps a single entry.
        if (!accountUpdatedListeners.contains(listener)) {
            accountUpdatedListeners.add(listener)
        }
    }

    fun registerAccountChangeListener(listener: OnAccountChangedListener) {
        if (!accountChangedListeners.contains(listener)) {
            accountChangedListeners.add(listener)
        }
    }

    /**
     * Takes Any so an object that implements both listener interfaces leaves both lists in one
     * call.
     */
    fun unregisterAccountListener(listener: Any) {
        if (listener is OnAccountUpdatedListener && accountUpdatedListeners.contains(listener)) {
            accountUpdatedListeners.remove(listener)
        }
        if (listener is OnAccountChangedListener && accountChangedListeners.contains(listener)) {
            accountChangedListeners.remove(listener)
        }
    }

    fun release() {
        // DESTROYED detaches the LiveData observer, so later setter calls change memory only and
        // no longer persist. The companion instance is not reset, so instance2 keeps returning
        // this manager.
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        accountUpdatedListeners.clear()
        accountChangedListeners.clear()
        // clear() disposes the tracked subscriptions but leaves the container usable, unlike
        // dispose().
        disposables.clear()
    }

    /**
     * Chain: password login, unwrap, fetch the enterprise list with the login token, then apply
     * the result on the main thread. Nothing runs until the caller subscribes.
     */
    fun login2(account: String, password: String): Observable<ArrayList<EnterpriseBean>> {
        return RetrofitHelper.getInstance().zqswApis
                .login(account, password)
                .compose(RxUtils.unwrapApiResponse())
                .subscribeOn(Schedulers.io())
                .flatMap { bean: LoginResultBean? -> fetchEnterprisesLogin(bean!!) }
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext { enterpriseBeans: ArrayList<EnterpriseBean> -> applyLogin(account, password, enterpriseBeans) }
    }

    /**
     * Same shape as login2, but with a verification code and a platform argument. The result is
     * applied by applyRandCodeLogin.
     */
    fun randCodeLogin(account: String, password: String, randCode: String, platform: String): Observable<ArrayList<EnterpriseBean>> {
        return RetrofitHelper.getInstance().zqswApis
                .randCodelogin(account, password, randCode, platform)
                .compose(RxUtils.unwrapApiResponse())
                .subscribeOn(Schedulers.io())
                .flatMap { bean: LoginResultBean? -> fetchEnterprisesRandCode(bean!!) }
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext { bean: ArrayList<EnterpriseBean> -> applyRandCodeLogin(account, password, bean) }
    }

    /**
     * phone is passed where the apply step expects the phone number, and code where it expects the
     * password.
     */
    fun oaLogin(code: String, phone: String): Observable<ArrayList<EnterpriseBean>> {
        return RetrofitHelper.getInstance().zqswApis
                .oaLogin(code, phone)
                .compose(RxUtils.unwrapApiResponse())
                .subscribeOn(Schedulers.io())
                .flatMap { bean: LoginResultBean? -> fetchEnterprisesOaLogin(bean!!) }
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext { enterpriseBeans: ArrayList<EnterpriseBean> -> applyOaLogin(phone, code, enterpriseBeans) }
    }

    /**
     * Same shape as login2. applyThirdLogin stores no phone number.
     */
    fun thirdLogin(token: String): Observable<ArrayList<EnterpriseBean>> {
        return RetrofitHelper.getInstance().zqswApis
                .thirdLogin(token, "0")
                .compose(RxUtils.unwrapApiResponse())
                .subscribeOn(Schedulers.io())
                .flatMap { bean: LoginResultBean? -> fetchEnterprisesThirdLogin(bean!!) }
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext { beans: ArrayList<EnterpriseBean> -> applyThirdLogin(beans) }
    }

    /**
     * Unlike the other logins, the raw ApiResponse is not unwrapped. The token is taken from its
     * data, and only the first enterprise is applied, as a guest. doOnError only logs; the error
     * still reaches the subscriber.
     */
    fun guestLogin(): Observable<EnterpriseBean> {
        return RetrofitHelper.getInstance().zqswApis
                .guestLogin("0")
                .subscribeOn(Schedulers.io())
                .flatMap { bean: ApiResponse<*> -> fetchEnterpriseList(bean) }
                .map { collectionApiResponse: ApiResponse<ArrayList<EnterpriseBean>> -> firstEnterprise(collectionApiResponse) }
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext { bean: EnterpriseBean -> applyGuestLogin(bean) }
                .doOnError { throwable: Throwable? -> ZQLogger.errorFormat(throwable.toString()) }
    }

    private fun fetchEnterpriseList(guestLoginBeanApiResponse: ApiResponse<*>): ObservableSource<ApiResponse<ArrayList<EnterpriseBean>>> {
        // The cast assumes the data is a LoginResultBean. Any other type throws inside flatMap and
        // ends on the subscriber's error path.
        val loginToken = (guestLoginBeanApiResponse.data as LoginResultBean).token
        return RetrofitHelper.getInstance().zqswApis.getEnterpriseList(loginToken)
    }

    private fun firstEnterprise(arrayListApiResponse: ApiResponse<ArrayList<EnterpriseBean>>): EnterpriseBean {
        // If the list is empty, a new EnterpriseBean() is returned instead of an error, so the
        // guest user is built from its default fields. A null id becomes eid 0.
        val enterpriseBeans = arrayListApiResponse.data as ArrayList<EnterpriseBean>
        return if (enterpriseBeans.size > 0) {
            enterpriseBeans[0]
        } else {
            EnterpriseBean()
        }
    }

    private fun applyGuestLogin(bean: EnterpriseBean) {
        // Clears the live bean in place, then sets guest state 3. Multi-enterprise is always false
        // here. The enterprise token becomes the login token.
        val user = userInfo
        user.clear()
        user.isHasMulti = false
        user.loginState = loginStateGuest
        user.eid = bean.id ?: 0L
        user.enterpriseName = bean.name
        user.loginToken = bean.enterpriseToken
        notifyUserAndCompanyChange(user)
    }

    private fun fetchEnterprisesRandCode(loginResultBean: LoginResultBean): ObservableSource<ArrayList<EnterpriseBean>> {
        return RetrofitHelper.getInstance().zqswApis
                .getEnterpriseList(loginResultBean.token)
                .compose<ArrayList<EnterpriseBean>>(RxUtils.unwrapApiResponse())
    }

    private fun applyRandCodeLogin(phoneNumber: String, password: String, enterpriseBeans: ArrayList<EnterpriseBean>) {
        // Example: 3 enterprises set hasMulti to true and leave the cleared bean in memory without
        // assigning it, so nothing is persisted and no listener runs while the caller picks from
        // the returned list. Exactly 1 enterprise is stored with state 1, then announced. 0
        // enterprises leave a cleared, unannounced user.
        val user = userInfo
        user.clear()
        user.isHasMulti = enterpriseBeans.size > 1
        if (enterpriseBeans.size == 1) {
            val bean = enterpriseBeans[0]
            user.phoneNumber = phoneNumber
            user.isHasMulti = false
            user.loginState = loginStateLogin
            user.eid = bean.id ?: 0L
            user.enterpriseName = bean.name
            user.loginToken = bean.enterpriseToken
            notifyUserAndCompanyChange(user)
        }
    }

    private fun fetchEnterprisesLogin(loginResultBean: LoginResultBean): ObservableSource<ArrayList<EnterpriseBean>> {
        return RetrofitHelper.getInstance().zqswApis
                .getEnterpriseList(loginResultBean.token)
                .compose<ArrayList<EnterpriseBean>>(RxUtils.unwrapApiResponse())
    }

    private fun applyLogin(phoneNumber: String, password: String, enterpriseBeans: ArrayList<EnterpriseBean>) {
        // Same branching as applyRandCodeLogin. Because clear() acts on the live instance, getters
        // see the emptied user at once, even when the list size is not 1.
        val user = userInfo
        user.clear()
        user.isHasMulti = enterpriseBeans.size > 1
        if (enterpriseBeans.size == 1) {
            val bean = enterpriseBeans[0]
            user.phoneNumber = phoneNumber
            user.isHasMulti = false
            user.loginState = loginStateLogin
            user.eid = bean.id ?: 0L
            user.enterpriseName = bean.name
            user.loginToken = bean.enterpriseToken
            notifyUserAndCompanyChange(user)
        }
    }

    private fun fetchEnterprisesOaLogin(loginResultBean: LoginResultBean): ObservableSource<ArrayList<EnterpriseBean>> {
        return RetrofitHelper.getInstance().zqswApis
                .getEnterpriseList(loginResultBean.token)
                .compose<ArrayList<EnterpriseBean>>(RxUtils.unwrapApiResponse())
    }

    private fun applyOaLogin(phoneNumber: String, password: String, beans: ArrayList<EnterpriseBean>) {
        // Same branching as applyLogin. The phone argument here is the one oaLogin received as
        // phone.
        val user = userInfo
        user.clear()
        user.isHasMulti = beans.size > 1
        if (beans.size == 1) {
            val bean = beans[0]
            user.phoneNumber = phoneNumber
            user.isHasMulti = false
            user.loginState = loginStateLogin
            user.eid = bean.id ?: 0L
            user.enterpriseName = bean.name
            user.loginToken = bean.enterpriseToken
            notifyUserAndCompanyChange(user)
        }
    }

    private fun fetchEnterprisesThirdLogin(loginResultBean: LoginResultBean): ObservableSource<ArrayList<EnterpriseBean>> {
        return RetrofitHelper.getInstance().zqswApis
                .getEnterpriseList(loginResultBean.token)
                .compose<ArrayList<EnterpriseBean>>(RxUtils.unwrapApiResponse())
    }

    private fun applyThirdLogin(beans: ArrayList<EnterpriseBean>) {
        // Same branching as the other apply methods, except no phone number is set.
        val user = userInfo
        user.clear()
        user.isHasMulti = beans.size > 1
        if (beans.size == 1) {
            val bean = beans[0]
            user.isHasMulti = false
            user.loginState = loginStateLogin
            user.eid = bean.id ?: 0L
            user.enterpriseName = bean.name
            user.loginToken = bean.enterpriseToken
            notifyUserAndCompanyChange(user)
        }
    }

    /**
     * Assigns the user, which persists it, then zeroes the stored message count and last-message
     * time and releases the reader service. loginState is read after the assignment, so listeners
     * get the new value, for example 1 after login or 3 after guest login.
     */
    @Synchronized
    fun notifyUserAndCompanyChange(user: UserBean) {
        userLiveData.value = user
        GlobalSharedPreferences.getInstance(context).setSetting("message_count", 0)
        GlobalSharedPreferences.getInstance(context).setSetting("message_last_time", 0L)
        readerAppService?.release()
        for (listener in accountChangedListeners) {
            listener.onLoginStateChanged(loginState)
        }
    }

    /**
     * The copying happens in doOnNext, so a caller must subscribe for any field to change.
     * fetchUserInfo is one such caller.
     */
    fun fetchNimUserInfo(): Observable<NimUserInfo> {
        return RetrofitHelper.getInstance().zqswApis
                .nimUserInfo
                .compose<NimUserInfo>(RxUtils.unwrapApiResponse())
                .compose(RxUtils.ioToMainTransformer())
                .doOnNext { bean: NimUserInfo ->
                    val user = userInfo
                    user.departmentalName = bean.departmentalName
                    user.departmentalId = bean.departmentalId
                    user.phoneNumber = bean.mobile
                    user.sex = bean.sex
                    user.userHead = bean.userHead
                    user.userName = bean.userName
                    user.userId = bean.userId
                    user.enterpriseUserId = bean.enterpriseUserId
                    user.enterpriseName = bean.enterpriseName
                    user.eid = bean.eid
                    user.status = bean.geteStatus()
                    user.accId = bean.accId
                    user.token = bean.token
                    user.email = bean.email
                    user.studyRank = bean.ranking
                    user.studyHonor = bean.honor
                    user.studyScore = bean.credit
                    user.readTime = bean.readTime
                    user.partyPost = bean.partyPost
                    user.userPartyType = bean.userPartyType
                    user.position = bean.position
                    user.isCreditShowIntroduction = bean.isCreditShowIntroduction
                    user.isCreditShowRuleDetail = bean.isShowRuleDetails
                    // One assignment after all fields are set, so the observer saves once per
                    // profile fetch, not once per field.
                    userLiveData.value = user
                    // Runs only after a successful profile fetch, so the push id is sent under the
                    // refreshed account.
                    updatePushToken()
                }
    }

    private fun updatePushToken() {
        // Reads the stored "device_push_id" and sends it with the literal 2. The result is only
        // logged.
        val pushToken = GlobalSharedPreferences.getInstance(context)
                .getSetting("device_push_id")
        disposables.add(RetrofitHelper.getInstance().zqswApis
                .updatePushToken(2, pushToken)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer { response: ApiResponse<*> -> logPushTokenUpdated(response) },
                        Consumer { throwable: Throwable -> logPushTokenError(throwable) }))
    }

    private fun logPushTokenUpdated(response: ApiResponse<*>) {
        ZQLogger.debugFormat("d", "ok")
    }

    private fun logPushTokenError(throwable: Throwable) {
        ZQLogger.errorFormat("d", throwable)
    }

    /**
     * Replaces the bean rather than clearing it in place. Its save step is filtered out when
     * userId is 0 or negative. Account-change listeners are not told, unlike on login.
     */
    fun clearUser() {
        userLiveData.value = UserBean()
        GlobalSharedPreferences.getInstance(context).setSetting("message_count", 0)
        GlobalSharedPreferences.getInstance(context).setSetting("message_last_time", 0L)
        readerAppService?.release()
    }

    val defaultHeadRes: Int
        get() {
            // Only sex 2 picks the female image. Any other value, 0 included, falls back to male.
            return if (getSex() == sexFemale) R.drawable.user_info_head_female else R.drawable.user_info_head_male
        }

    companion object {
        @SuppressLint("StaticFieldLeak")
        private var instance: UserManager? = null
        /**
         * Private constants, exposed to callers through the get* functions below.
         */
        private const val loginStateLogin = 1
        private const val loginStateGuest = 3
        private const val sexFemale = 2

        /**
         * Creates the manager on first access, locking only while instance is still null. init
         * calls LiveData.observe, so that first access must be on the main thread.
         */
        val instance2: UserManager
            get() {
                if (instance == null) {
                    synchronized(UserManager::class.java) {
                        if (instance == null) {
                            instance = UserManager()
                        }
                    }
                }
                return instance!!
            }

        fun getLoginStateLogin(): Int {
            return loginStateLogin
        }

        fun getLoginStateGuest(): Int {
            return loginStateGuest
        }

        fun getSexFemale(): Int {
            return sexFemale
        }
    }
}
