/*
 * Host screen that asks for storage write permission through a PermissionBuilder and shows
 * BranchFragment once the permission is granted. The builder is set up and its request started in
 * onCreate. The system result comes back through onRequestPermissionsResult, which passes it to
 * the same builder so that its granted or denied listener can run.
 */
package com.norsavik.android.branch.singleton

import android.Manifest
import android.os.Bundle
import com.norsavik.android.branch.R
import com.norsavik.android.branch.ui.BranchFragment
import com.norsavik.android.libarch.mvvm.BaseActivity
import com.norsavik.android.libarch.mvvm.BaseViewModel
import com.norsavik.android.libarch.permission.OnPermissionsDeniedListener
import com.norsavik.android.libarch.permission.OnPermissionsGrantedListener
import com.norsavik.android.libarch.permission.PermissionBuilder

class MainActivity : BaseActivity<BaseViewModel>() {
    /**
     * Kept as a field because onRequestPermissionsResult must hand results to the builder that
     * made the request. It is assigned in onCreate before request() runs, so it is set by the time
     * a result arrives.
     */
    private lateinit var permissionBuilder: PermissionBuilder

    /**
     * Uses the plain BaseViewModel, since this screen keeps no state of its own.
     */
    override fun getViewModelClass(): Class<BaseViewModel> {
        return BaseViewModel::class.java
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_branch_main)
        // Request code 1000 tags this request. The same rationale text is shown on the first ask
        // and on the ask-again prompt, which setAskAgain(true) turns on.
        permissionBuilder = PermissionBuilder()
                .setTarget(this)
                .setRequestCode(1000)
                .setPositiveButtonText(android.R.string.ok)
                .setCancelButtonText(android.R.string.cancel)
                .setSettingButtonText(com.norsavik.android.branch.R.string.setting)
                .setRationale(getString(com.norsavik.android.branch.R.string.app_permission_check))
                .setAskAgainRationale(getString(com.norsavik.android.branch.R.string.app_permission_check))
                .setAskAgain(true)
        // BranchFragment is added only after WRITE_EXTERNAL_STORAGE is granted. Until then
        // R.id.container stays empty, and a refusal closes this screen.
        permissionBuilder.setPerms(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .setDeniedListener(OnPermissionsDeniedListener { _, _ -> finish() })
                .setGrantedListener(object : OnPermissionsGrantedListener {
                    override fun onGranted(builder: PermissionBuilder?, perms: MutableList<String>?) {
                        // replace rather than add, so a second grant swaps the fragment in the
                        // container instead of stacking a new one on top.
                        supportFragmentManager.beginTransaction()
                                .replace(R.id.container, BranchFragment.newInstance())
                                .commit()
                    }

                }).request()
    }

    /**
     * The base call runs first, then the builder gets the permissions and grant results and
     * decides which of its two listeners to call.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        permissionBuilder.onResult(permissions, grantResults)
    }

    /**
     * Left empty: the layout and the fragment are already set up in onCreate.
     */
    override fun onSetup() {
    }

    override fun initViews() {
    }

}
