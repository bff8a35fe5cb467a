/*
 * Fetches the app configuration from the network and stores each field in global shared
 * preferences under a fixed key. loadAppConfig runs the request off the main thread and unwraps
 * the API response. It then writes the fields through saveSetting before telling the view it is
 * done. The view is notified on success and on failure alike, so the screen continues either way.
 * On failure nothing is written, and previously stored values stay.
 */
package com.norsavik.android.auth.ui.honor

import com.norsavik.android.libarch.cache.GlobalSharedPreferences
import com.norsavik.android.libarch.model.RetrofitHelper
import com.norsavik.android.libarch.mvp.RxPresenter
import com.norsavik.android.libarch.utils.RxUtils

/**
 * PartyVolunteerPresenter
 */
class PartyVolunteerPresenter : RxPresenter<PartyVolunteerContract.View>(),
    PartyVolunteerContract.Presenter {
    override fun loadAppConfig() {
        addDisposable(RetrofitHelper.getInstance().zqswApis.appConfig
            .compose(RxUtils.ioToMainTransformer())
            .compose(RxUtils.unwrapApiResponse())
            .subscribe({ bean ->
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
                saveSetting("app_pa_volunteer", bean.volunteerService)
                view.onConfigFinished()
            }, {
                view.onConfigFinished()
            }))
    }

    /**
     * A null field is skipped rather than written, so its key keeps whatever value an earlier load
     * stored. The view's context is read here, so the view must still be attached when the
     * response arrives.
     */
    private fun saveSetting(keyword: String, content: String?) {
        if (content == null) return
        GlobalSharedPreferences.getInstance(view.context).setSetting(keyword, content)
    }
}
