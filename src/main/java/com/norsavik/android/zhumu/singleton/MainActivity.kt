/*
 * Shows the meeting module's main screen. It asks for storage write permission before placing the
 * default fragment in its container. The permission helper is built in onCreate and asked to
 * request at once. onRequestPermissionsResult then feeds it the system's answer. Its granted
 * listener shows the fragment and its denied listener closes the activity.
 */
package com.norsavik.android.zhumu.singleton

import android.Manifest
import android.os.Bundle
import com.norsavik.android.libarch.mvvm.BaseActivity
import com.norsavik.android.libarch.mvvm.BaseViewModel
import com.norsavik.android.libarch.permission.OnPermissionsDeniedListener
import com.norsavik.android.libarch.permission.OnPermissionsGrantedListener
import com.norsavik.android.libarch.permission.PermissionBuilder
import com.norsavik.android.libarch.ui.DefaultFragment
import com.norsavik.android.zhumu.R

/**
 * @description zhumu的主界面
 */
class MainActivity : BaseActivity<BaseViewModel>() {

    /**
     * Returned by getViewModelClass so the base activity gets the plain BaseViewModel type.
     */
    private val viewModelClass: Class<BaseViewModel> = BaseViewModel::class.java
    /**
     * Kept as a field so the permission result, which arrives in a separate callback, reaches the
     * same builder. It is null before onCreate.
     */
    private var permissionBuilder: PermissionBuilder? = null
    override fun getViewModelClass(): Class<BaseViewModel> {
        return viewModelClass
    }

    override fun onSetup() {

    }

    override fun initViews() {

    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_zhumu_main)
        // The screen content is only set up once WRITE_EXTERNAL_STORAGE is granted, so the
        // container stays empty until then; a refusal closes this screen. Request code 1000
        // identifies this request when the permission result comes back.
        permissionBuilder = PermissionBuilder()
            .setTarget(this)
            .setRequestCode(1000)
            .setPositiveButtonText(android.R.string.ok)
            .setCancelButtonText(android.R.string.cancel)
            .setSettingButtonText(R.string.setting)
            .setRationale(getString(R.string.app_permission_check))
            .setAskAgainRationale(getString(R.string.app_permission_check))
            .setAskAgain(true)
            .setPerms(Manifest.permission.WRITE_EXTERNAL_STORAGE)
            .setDeniedListener(OnPermissionsDeniedListener { _, _ -> finish() })
            .setGrantedListener(object : OnPermissionsGrantedListener {
                // Uses replace rather than add, so a repeated grant swaps the fragment instead of
                // stacking a second one.
                override fun onGranted(
                    builder: PermissionBuilder?,
                    perms: MutableList<String>?
                ) {
                    //初始化界面
                    supportFragmentManager.beginTransaction()
                        .replace(R.id.container, DefaultFragment())
                        .commit()
                }

            })
        permissionBuilder?.request()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Every result is forwarded whatever its requestCode, handing the permissions and grant
        // results to the builder that made the request.
        permissionBuilder?.onResult(permissions, grantResults)
    }
}
