/*
 * Hosts ProfileFragment in the container view and, on creation, asks for write-storage permission
 * through a PermissionBuilder. When that permission is granted and the user is neither a guest nor
 * logged in, it logs in as a guest. The system's permission results are passed back to the
 * builder, which is what lets it call the granted listener.
 */
package com.norsavik.android.auth.singleton

import android.Manifest
import android.os.Bundle

import com.norsavik.android.auth.R
import com.norsavik.android.auth.ui.profile.ProfileFragment
import com.norsavik.android.libarch.UserManager
import com.norsavik.android.libarch.mvvm.BaseActivity
import com.norsavik.android.libarch.mvvm.BaseViewModel
import com.norsavik.android.libarch.permission.OnPermissionsGrantedListener
import com.norsavik.android.libarch.permission.PermissionBuilder

class MainActivity : BaseActivity<BaseViewModel>() {
    private val viewModelClass: Class<BaseViewModel> = BaseViewModel::class.java

    private var permissionBuilder: PermissionBuilder? = null

    override fun onSetup() {
    }

    override fun initViews() {
    }

    override fun getViewModelClass(): Class<BaseViewModel> {
        return viewModelClass
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_auth_main)

        // The same rationale text is used for the first request and for asking again, and 1000 is
        // the request code that the builder is set up with.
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
            .setGrantedListener(object : OnPermissionsGrantedListener {
                override fun onGranted(builder: PermissionBuilder?, perms: List<String>?) {
                    // Only a login state other than guest or logged in starts a guest login, so a
                    // user who is already signed in keeps that state.
                    if (UserManager.instance2.loginState != UserManager.getLoginStateGuest() && UserManager.instance2.loginState != UserManager.getLoginStateLogin()) {
                        UserManager.instance2.loginAsGuest()
                    }
                }

            })

        // The fragment transaction below runs whether or not the permission is granted, because
        // the request does not block it.
        permissionBuilder?.request()

        supportFragmentManager.beginTransaction()
            .replace(R.id.container, ProfileFragment())
            .commit()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // The safe call makes this do nothing if the builder has not been created.
        permissionBuilder?.onResult(permissions, grantResults)
    }
}
