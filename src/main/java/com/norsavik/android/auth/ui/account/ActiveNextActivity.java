package com.norsavik.android.auth.ui.account;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.norsavik.android.auth.R;
import com.norsavik.android.auth.utils.AuthUtils;
import com.norsavik.android.libarch.mvp.BaseActivity;

/**
 * Sets a new password with an SMS code (forgotten password, activation): hosts the activation form
 * of the login screen, with the given phone filled in.
 */
@Route(path = "/user/password")
public class ActiveNextActivity extends BaseActivity {
    public static final int STATE_FORGET = 0;
    public static final int STATE_NO_LOGIN = 1;
    public static final int STATE_OTHER = 2;

    public static void start(Context context, String phone, int state) {
        context.startActivity(new Intent(context, ActiveNextActivity.class).putExtra("phone", phone).putExtra("type", state));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_active_next);
        String phone = getIntent().getStringExtra("phone");
        if (phone != null) {
            // The form fills its phone from here while a sent code is still fresh.
            AuthUtils.phoneNumber = phone;
        }
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.active_next_container, LoginNoAccountFragment.newInstance()).commit();
        }
    }

    @Override
    public void setPresenter() {
    }
}
