package com.norsavik.android.sfreader.ui.setting;

import android.Manifest;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.norsavik.android.libarch.UserManager;
import com.norsavik.android.libarch.arouter.ARouterUtils;
import com.norsavik.android.libarch.cache.GlobalSharedPreferences;
import com.norsavik.android.libarch.permission.PermissionActivity;
import com.norsavik.android.libarch.permission.PermissionBuilder;
import com.norsavik.android.libarch.utils.FileUtils;
import com.norsavik.android.libarch.utils.ZQLogger;
import com.norsavik.android.libnet.bean.EnterpriseBean;
import com.norsavik.android.libnet.bean.EnterpriseConfig;
import com.norsavik.android.sfreader.R;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.disposables.Disposable;

/**
 * The launcher: the enterprise's start image, the storage permission, then a guest login (neither guest nor signed
 * in) or a check of the signed-in user, then the guide on a first run or the main page.
 */
@Route(path = "/app/app")
public class SplashActivity extends PermissionActivity<SplashContract.Presenter> implements SplashContract.View {

    private static final int REQUEST_STORAGE = 1000;

    private Disposable guestLogin;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        showStartImage();
        presenter.loadEnterpriseConfig();
        presenter.checkIpv6Support();
        buildSilentPermissionRequest(REQUEST_STORAGE, this::onStorageGranted, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @Override
    public void setPresenter() {
        presenter = new SplashPresenter();
    }

    private void onStorageGranted(PermissionBuilder builder, List<String> perms) {
        int loginState = UserManager.Companion.getInstance2().getLoginState();
        if (loginState == UserManager.Companion.getLoginStateLogin()) {
            presenter.checkUserInfo();
        } else if (loginState == UserManager.Companion.getLoginStateGuest()) {
            onUserChecked();
        } else {
            guestLogin = UserManager.Companion.getInstance2().guestLogin()
                    .subscribe(enterprise -> onUserChecked(), throwable -> {
                        showNetWorkError(throwable);
                        onUserChecked();
                    });
        }
    }

    /**
     * The start image that SplashPresenter downloaded on an earlier start.
     */
    private void showStartImage() {
        EnterpriseConfig config = EnterpriseConfig.getEnterpriseConfig(
                GlobalSharedPreferences.getInstance(this).getSetting("enterprise_configure"));
        if (FileUtils.fileExists(config.startPageLocal)) {
            ((ImageView) findViewById(R.id.splash_image)).setImageBitmap(BitmapFactory.decodeFile(config.startPageLocal));
        }
    }

    @Override
    public void onEnterpriseConfigLoaded(String image) {
        showStartImage();
    }

    /**
     * Reached only from an OA sign-in with several enterprises; until the auth module's enterprise choice is in the
     * build the splash goes on as after the user check.
     */
    @Override
    public void showEnterprises(ArrayList<EnterpriseBean> enterpriseBeans) {
        onUserChecked();
    }

    @Override
    public void onUserChecked() {
        if (GlobalSharedPreferences.getInstance(this).checkFirstRun()) {
            GuideActivity.launch(this);
        } else {
            ARouterUtils.INSTANCE.openMainPage();
        }
        finish();
    }

    @Override
    public void onIpv6Detected() {
        ZQLogger.debug("the backend is reached over IPv6");
    }

    @Override
    protected void onDestroy() {
        if (guestLogin != null) {
            guestLogin.dispose();
        }
        super.onDestroy();
    }
}
