/*
 * Wires the settings rows. The update row asks the presenter for version info, and showUpdateInfo
 * either offers an UpdatePOP or toasts that the app is current. The password and switch-account
 * rows open their activities, and logout clears the user before routing to "/user/login".
 */
package com.norsavik.android.auth.ui.profile;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.Gravity;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.norsavik.android.auth.R;
import com.norsavik.android.auth.ui.account.ChangeUserActivity;
import com.norsavik.android.auth.ui.account.ForgetPwdActivity;
import com.norsavik.android.auth.ui.widgets.UpdatePOP;
import com.norsavik.android.libarch.UserManager;
import com.norsavik.android.libarch.mvp.BaseActivity;
import com.norsavik.android.libnet.bean.UpdateInfo;

import java.util.List;

/**
 * Settings: check for a new version (offered in UpdatePOP), change the password, switch account, log out.
 */
@Route(path = "/user/setting")
public class SettingActivity extends BaseActivity<UpdateContract.Presenter> implements UpdateContract.View {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        initToolBar(R.string.setting);
        findViewById(R.id.setting_update).setOnClickListener(v -> presenter.checkClientUpdate());
        findViewById(R.id.setting_password).setOnClickListener(v -> startActivity(new Intent(this, ForgetPwdActivity.class)));
        findViewById(R.id.setting_change_user).setOnClickListener(v -> startActivity(new Intent(this, ChangeUserActivity.class)));
        // The user is cleared first, then "/user/login" opens and settings finishes.
        findViewById(R.id.setting_logout).setOnClickListener(v -> {
            UserManager.Companion.getInstance2().clearUser();
            ARouter.getInstance().build("/user/login").navigation();
            finish();
        });
    }

    /**
     * Offers the first version the server lists when it is newer than the installed one.
     */
    @Override
    public void showUpdateInfo(List<UpdateInfo> info) {
        // Only the first entry is checked. For example, with innerVersionCode "42" and an
        // installed versionCode of 40, the popup opens; with "40" it does not. A null or empty
        // list also falls through to the up-to-date toast.
        if (info != null && !info.isEmpty() && Integer.parseInt(info.get(0).getInnerVersionCode()) > installedVersion()) {
            new UpdatePOP(this, info.get(0)).showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        } else {
            showToast(R.string.setting_update_newest);
        }
    }

    /**
     * This is read from the app's own package info. If the package is not found it returns 0, so
     * any positive server code counts as newer.
     */
    private int installedVersion() {
        try {
            return getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    @Override
    public void setPresenter() {
        presenter = new UpdatePresenter();
    }
}
