/*
 * Acts as a gate screen. On creation it shows its layout and requests write access to external
 * storage through a PermissionBuilder, then either opens DyMainActivity or closes. The builder is
 * kept in a field because the system delivers the permission result to onRequestPermissionsResult,
 * which hands it back to the same builder so that the granted or denied listener can run.
 */
package com.norsavik.android.service.singleton

import android.Manifest
import android.content.Intent
import android.os.Bundle

import com.norsavik.android.libarch.mvvm.BaseActivity
import com.norsavik.android.libarch.mvvm.BaseViewModel
import com.norsavik.android.libarch.permission.OnPermissionsDeniedListener
import com.norsavik.android.libarch.permission.OnPermissionsGrantedListener
import com.norsavik.android.libarch.permission.PermissionBuilder
import com.norsavik.android.service.R
import com.norsavik.android.service.ui.DyMainActivity

class MainActivity : BaseActivity<BaseViewModel>() {

    /**
     * Null until onCreate builds it, so both uses go through safe calls.
     */
    private var permissionBuilder: PermissionBuilder? = null

    /**
     * The screen uses the plain BaseViewModel, since it holds no state of its own.
     */
    override fun getViewModelClass(): Class<BaseViewModel>
        = BaseViewModel::class.java

    override fun onSetup() {
    }

    public override fun initViews() {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_service_main)

        // Opens DyMainActivity only after WRITE_EXTERNAL_STORAGE is granted, and closes when it is
        // refused. Request code 1000 tags the result, and the same rationale text is reused when
        // asking again.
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
                    override fun onGranted(builder: PermissionBuilder?, perms: MutableList<String>?) {
                        val intent = Intent(this@MainActivity, DyMainActivity::class.java)
                        startActivity(intent)
                        // Closing after the start removes this gate screen from the back stack, so
                        // Back from DyMainActivity does not return to it.
                        finish()
                    }
                })
        permissionBuilder?.request()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Without this forwarding the builder never learns the outcome, and neither listener runs.
        permissionBuilder?.onResult(permissions, grantResults)
    }
}
