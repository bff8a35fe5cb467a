/*
 * A started service that acts on an integer "command" extra in each start intent. Command 1
 * fetches the app configuration through Retrofit and saves each non-empty field to global shared
 * preferences. The request runs on an IO thread and delivers its result on the main thread. Its
 * disposable sits in a composite that is cleared on onDestroy or stopService, so a late reply is
 * dropped.
 */
package com.norsavik.android.sfreader.service

import android.app.Service
import android.content.Intent
import android.os.IBinder
import android.text.TextUtils
import com.norsavik.android.libarch.cache.GlobalSharedPreferences
import com.norsavik.android.libarch.model.RetrofitHelper
import com.norsavik.android.libarch.utils.RxUtils
import com.norsavik.android.libarch.utils.ZQLogger
import io.reactivex.disposables.CompositeDisposable

/**
 * @Description  app服务
 */
class AppService : Service() {


    /**
     * Holds every in-flight configuration request. clear() disposes them all but still accepts
     * later requests.
     */
    private val disposables = CompositeDisposable()

    /**
     * Returning null refuses binding, so the service is reached only through start intents.
     */
    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    override fun stopService(name: Intent?): Boolean {
        disposables.clear()
        return super.stopService(name)
    }

    override fun onDestroy() {
        super.onDestroy()
        disposables.clear()
    }

    companion object {
        const val COMMAND_KEY = "command"

        const val MESSAGE_WORK = "message_work"
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // A null intent gives a null command and a missing extra gives 0. Neither matches a
        // branch, so nothing runs.
        val command = intent?.getIntExtra(COMMAND_KEY, 0)
        when (command) {
            1 -> getAppconfig()
            2 -> stopPlayAudioService()
        }
        return super.onStartCommand(intent, flags, startId)
    }


    //停止音频service
    private fun stopPlayAudioService() {

    }


    //获取配置信息
    private fun getAppconfig() {
        // Each command-1 start adds a new request, so two such intents fetch and store the config
        // twice. unwrapApiResponse yields the config object v.
        disposables.add(
            RetrofitHelper.getInstance()
                .zqswApis.appConfig
                .compose(RxUtils.ioToMainTransformer())
                .compose(RxUtils.unwrapApiResponse())
                .subscribe({ v ->
                    //信息存储
                    saveSetting("app_config_wdk", v.wdk)
                    saveSetting("app_config_headline", v.headline)
                    saveSetting("app_config_faq", v.faq)
                    saveSetting("app_config_rule", v.studyRule)
                    saveSetting("app_config_meeting", v.meetingClass)
                    saveSetting("app_config_agreement", v.userAgreement)
                    saveSetting("app_config_wps", v.wps)
                    saveSetting("app_config_android_url", v.androidDownload)
                    saveSetting("app_config_ios_url", v.iosDownload)
                    saveSetting("app_config_wps", v.wps)
                    saveSetting("app_config_vip", v.vip)
                    saveSetting("app_config_comment_mode", v.commentMode)
                    saveSetting("app_config_online_server", v.onlineService)
                    saveSetting("app_config_user_private", v.privacyPolicy)
                    saveSetting("app_config_xxqg", v.xxqg)
                    saveSetting("app_config_pointrule", v.pointRule)
                    saveSetting("app_config_pointpage", v.pointPage)
                    saveSetting("app_config_ruledetail", v.ruleDetail)
                    saveSetting("app_pa_myprocess", v.myProcess)
                    saveSetting("app_pa_process", v.process)
                    saveSetting("app_pa_remind", v.remind)
                    saveSetting("app_pa_volunteer", v.volunteerService)
                }
                ) { e ->
                    ZQLogger.error("获取配置信息失败", e)
                }
        )
    }

    private fun saveSetting(key: String, `val`: String?) {
        // TextUtils.isEmpty is true for null and for "", so a blank field keeps the value already
        // stored under that key.
        if (TextUtils.isEmpty(`val`)) return
        GlobalSharedPreferences.getInstance(this).setSetting(key, `val`)
    }
}
