/*
 * Fetches the app config, stores each non-null field in GlobalSharedPreferences under a fixed key,
 * and then asks the view to show the volunteer page. The page is shown whether or not the fetch
 * succeeds. The activity reads "app_pa_volunteer" from this same store, so it gets the fresh value
 * after a success and any older value after a failure.
 */
package com.norsavik.android.branch.ui.meeting

import android.annotation.SuppressLint
import com.norsavik.android.libarch.cache.GlobalSharedPreferences
import com.norsavik.android.libarch.model.RetrofitHelper
import com.norsavik.android.libarch.mvp.RxPresenter
import com.norsavik.android.libarch.utils.RxUtils
import com.norsavik.android.libarch.utils.ZQLogger
import com.norsavik.android.libnet.bean.ConfigBean

class PartyVolunteerPresenter : RxPresenter<PartyVolunteerContract.View>(), PartyVolunteerContract.Presenter {


    @SuppressLint("CheckResult")
    override fun loadAppConfig() {
        // The thread switch comes before unwrapApiResponse in this chain, so unwrapping runs after
        // results move to the main thread.
        val disposable = RetrofitHelper.getInstance().zqswApis.appConfig
                .compose(RxUtils.ioToMainTransformer())
                .compose(RxUtils.unwrapApiResponse())
                .subscribe({ bean: ConfigBean -> onConfigLoaded(bean) },
                        { e: Throwable? -> onConfigError(e) })
        // Registered with RxPresenter so the subscription is held by the presenter, which is why
        // CheckResult is suppressed.
        addDisposable(disposable)
    }

    private fun onConfigLoaded(bean: ConfigBean) {
        saveSetting("app_config_wdk", bean.wdk)
        saveSetting("app_config_headline", bean.headline)
        saveSetting("app_config_faq", bean.faq)
        saveSetting("app_config_rule", bean.studyRule)
        saveSetting("app_config_meeting", bean.meetingClass)
        saveSetting("app_config_agreement", bean.userAgreement)
        saveSetting("app_config_wps", bean.wps)
        saveSetting("app_config_android_url", bean.androidDownload)
        saveSetting("app_config_ios_url", bean.iosDownload)
        saveSetting("app_config_wps", bean.wps)
        saveSetting("app_config_vip", bean.vip)
        saveSetting("app_config_comment_mode", bean.commentMode)
        saveSetting("app_config_online_server", bean.onlineService)
        saveSetting("app_config_user_private", bean.privacyPolicy)
        saveSetting("app_config_xxqg", bean.xxqg)
        saveSetting("app_config_pointrule", bean.pointRule)
        saveSetting("app_config_pointpage", bean.pointPage)
        saveSetting("app_config_ruledetail", bean.ruleDetail)
        saveSetting("app_pa_myprocess", bean.myProcess)
        saveSetting("app_pa_process", bean.process)
        saveSetting("app_pa_remind", bean.remind)
        // PartyVolunteerActivity.showVolunteerPage reads this key, so both places must use the
        // same name.
        saveSetting("app_pa_volunteer", bean.volunteerService)
        // Called after every save, so the volunteer URL is already stored when the activity reads
        // it.
        view.showVolunteerPage()
    }

    /**
     * The failure is logged, and the view still loads the volunteer page from any stored value.
     */
    private fun onConfigError(e: Throwable?) {
        ZQLogger.d("获取配置信息失败", e)
        view.showVolunteerPage()
    }

    private fun saveSetting(siteName: String, siteUrl: String?) {
        // A null value is skipped and any earlier stored value stays in place. A config without
        // volunteerService therefore falls back to the old setting or to the activity's default.
        siteUrl?:return
        // The view's context is used to get the shared preferences store.
        GlobalSharedPreferences.getInstance(view.context).setSetting(siteName, siteUrl)
    }
}
