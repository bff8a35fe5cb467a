/*
 * Asks for storage write permission through PermissionBuilder and, once it is granted, opens
 * BookReaderActivity for a fixed book id, then closes itself. onCreate builds the builder and
 * calls request(); onRequestPermissionsResult later hands the system's answer to that same
 * instance, which fires one of the listeners. The view model is the plain BaseViewModel, and
 * onSetup and initViews do nothing.
 */
package com.norsavik.android.reader.singleton

import android.Manifest
import android.os.Bundle
import com.norsavik.android.libarch.mvvm.BaseActivity
import com.norsavik.android.libarch.mvvm.BaseViewModel
import com.norsavik.android.libarch.permission.OnPermissionsDeniedListener
import com.norsavik.android.libarch.permission.OnPermissionsGrantedListener
import com.norsavik.android.libarch.permission.PermissionBuilder
import com.norsavik.android.reader.R
import com.norsavik.android.reader.ui.BookReaderActivity

class MainActivity : BaseActivity<BaseViewModel>() {

    override fun getViewModelClass(): Class<BaseViewModel> = BaseViewModel::class.java

    override fun onSetup() {

    }

    override fun initViews() {

    }

    /**
     * Kept in a field so the result callback can reach the builder created in onCreate; the safe
     * calls do nothing while it is still null.
     */
    private var permissionBuilder: PermissionBuilder? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_reader_main)
        // The reader opens only after WRITE_EXTERNAL_STORAGE is granted; a refusal closes this
        // screen. Request code 1000 identifies this request to the builder.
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
                        // The reader is started before finish(), so it becomes the visible screen
                        // and this activity drops out of the back stack.
                        BookReaderActivity.startWithBookId(this@MainActivity, 6000000000000050161L, "none")
                        finish()
                    }
                })
        permissionBuilder?.request()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only the permissions and grant results are forwarded; the request code is not passed to
        // the builder.
        permissionBuilder?.onResult(permissions, grantResults)
    }
}
