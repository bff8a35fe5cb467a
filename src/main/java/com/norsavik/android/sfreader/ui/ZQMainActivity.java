/*
 * Main screen of the reader. On creation it injects the account, auth, NIM and reader services
 * through ARouter, opens the database, registers for account changes, starts the NIM flow and
 * subscribes its presenter to bus events. Each resume logs a signed-in account into NIM, and a
 * successful login calls refreshData. A login-state change can release the reader service.
 * launchTab and onNewIntent together switch the pager tab, and leaving with back needs two presses
 * within three seconds.
 */
package com.norsavik.android.sfreader.ui;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.widget.Toast;

import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.launcher.ARouter;
import com.norsavik.android.core.database.DBHelper;
import com.norsavik.android.libarch.provider.AccountService;
import com.norsavik.android.libarch.provider.AuthAppService;
import com.norsavik.android.libarch.provider.NimAppService;
import com.norsavik.android.libarch.provider.OnAccountChangedListener;
import com.norsavik.android.libarch.provider.OnResultCallback;
import com.norsavik.android.libarch.provider.ReaderAppService;
import com.norsavik.android.sfreader.R;

public class ZQMainActivity extends BaseActivity<MainAppContract.Presenter> implements
        OnAccountChangedListener, MainAppContract.View {
    /**
     * Starts true, so the first loginNim with an unverified account returns early and clears the
     * flag. Later calls then proceed without the verification check.
     */
    private boolean authChecked = true;



    public static void launch(Context context) {
        Intent intent = new Intent();
        // NEW_TASK lets callers holding a non-activity context, such as a receiver, start this
        // screen.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setClass(context, ZQMainActivity.class);
        context.startActivity(intent);
    }

    public static void launchTab(Context context,int mainTabId) {
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setClass(context, ZQMainActivity.class);
        // tab_position is read in onNewIntent, not in onCreate.
        intent.putExtra("tab_position",mainTabId);
        context.startActivity(intent);
}

    private ViewPager viewPager;
    @Autowired
    AccountService accountService;
    @Autowired
    AuthAppService authAppService;
    @Autowired
    NimAppService nimAppService;
    @Autowired
    ReaderAppService readerAppService;
    private long lastBackPressTime;

    protected void loginNim() {
        // Example: with authChecked true and isVerified false, the first call sets authChecked to
        // false and returns, and the next call goes on to the NIM login.
        if (accountService == null || (authChecked && !accountService.isVerified())) {
            authChecked = false;
            return;
        }
        if (nimAppService != null) {
            // Logs in with the account's nickname and signature. Success refreshes the view, and
            // failure is ignored.
            nimAppService.loginNim(accountService.getNickname(), accountService.getSignature(),
                    new OnResultCallback() {
                        @Override
                        public void onSuccess() {
                            refreshData();
                        }

                        @Override
                        public void onFailure() {
                            // do nothing
                        }
                    });
        }

    }

    @Override
    public void onLoginStateChanged(int state) {
        String token2 = accountService.getToken2();
        if (!TextUtils.isEmpty(token2)) {
            // The reader service is released only when token2 is non-empty and the guest and
            // no-login states differ.
            if (accountService != null && accountService.getGuestLoginState() != accountService
                    .getNoLoginState()) {
                if (readerAppService != null) {
                    readerAppService.release();
                }
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onBackPressed() {
        long curTime = System.currentTimeMillis();

        // Example: presses at 10000 ms and 12500 ms leave the screen, since they are 2500 ms
        // apart. A press at 13100 ms after one at 10000 ms only shows the toast again and restarts
        // the window.
        if (curTime - lastBackPressTime > 3 * 1000) {
            lastBackPressTime = curTime;

            Resources resource = getResources();

            // The message string takes the app name as its format argument.
            Toast.makeText(ZQMainActivity.this,
                    resource.getString(R.string.press_again_bye_app,
                            resource.getString(R.string.app_name)),
                    Toast.LENGTH_SHORT).show();
            return;
        }

        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Injection must come before the null checks below, because every service field is null
        // until then.
        ARouter.getInstance().inject(this);
        DBHelper.openDatabase();
        if (Build.VERSION.SDK_INT >= 24) {
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());
            builder.detectFileUriExposure();
        }
        viewPager = findViewById(R.id.viewpager);
        // Registers this activity, as an OnAccountChangedListener, with the account service.
        if (accountService != null) {
            accountService.observeAuthChanged(this);
        }
        if (nimAppService != null) {
            // The NIM service receives this activity and the intent that launched it.
            nimAppService.startNimActivity(this, getIntent());
        }
        // Uses the presenter from setPresenter; subscribing links bus MessageEvents to
        // refreshData.
        presenter.subscribeEvents();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the database opened in onCreate, pairing each create with one close.
        DBHelper.closeDatabase();
        if (accountService != null) {
            accountService.observeLoginChange(this);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // -1 marks a missing extra, so only non-negative positions switch tabs, and only once
        // onCreate has found the pager.
        int position = intent.getIntExtra("tab_position",-1);
        if (position >= 0 && viewPager != null) {
            viewPager.setCurrentItem(position);
        }

    }


    @Override
    protected void onResume() {
        // The NIM login is attempted on every resume while the user is logged in, before the
        // superclass resume runs.
        if (accountService != null && accountService.isLogin()) {
            loginNim();
        }
        super.onResume();
    }


    @Override
    public void setPresenter() {
        // Creates the presenter that onCreate subscribes to bus events.
        presenter = new MainAppPresenter();
    }

    @Override
    public void refreshData() {

    }
}
