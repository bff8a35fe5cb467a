/*
 * Lets the user pick an enterprise and then moves the signed-in user into it. The list comes from
 * the intent extra or, when there is none, from the presenter through updateData. Tapping a row
 * only records the choice. The confirm button writes the choice into the UserManager user and asks
 * the presenter to check the login state. The screen leaves when the presenter calls hideLoading.
 */
package com.norsavik.android.auth.ui.account;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.norsavik.android.auth.R;
import com.norsavik.android.libarch.UserManager;
import com.norsavik.android.libarch.arouter.ARouterUtils;
import com.norsavik.android.libarch.cache.GlobalSharedPreferences;
import com.norsavik.android.libarch.model.bean.UserBean;
import com.norsavik.android.libarch.mvp.BaseActivity;
import com.norsavik.android.libnet.bean.EnterpriseBean;
import com.norsavik.android.libnet.bean.EnterpriseConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks the enterprise to work in, from the list passed in or, without one, from the server
 * (switching organization). Confirming makes it the user's and opens the main page.
 */
@Route(path = "/user/company")
public class ChooseEnterpriseActivity extends BaseActivity<ChooseEnterpriseContract.Presenter> implements ChooseEnterpriseContract.View {

    private ChooseEnterpriseAdapter adapter;
    /**
     * This is the last row the user clicked. It stays null until the first click, and confirm does
     * nothing while it is null.
     */
    private EnterpriseBean chosen;

    public static void start(Context context) {
        context.startActivity(new Intent(context, ChooseEnterpriseActivity.class));
    }

    public static void start(Context context, ArrayList<EnterpriseBean> enterprises) {
        context.startActivity(new Intent(context, ChooseEnterpriseActivity.class).putExtra("enterprises", enterprises));
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_enterprise);
        UserBean user = UserManager.Companion.getInstance2().getUserInfo();
        // The adapter gets the current user's eid.
        adapter = new ChooseEnterpriseAdapter(this, user.getEid());
        adapter.setItemClickListener((bean, position) -> chosen = bean);
        RecyclerView list = findViewById(R.id.enterprise_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(adapter);
        findViewById(R.id.enterprise_confirm).setOnClickListener(v -> confirm());
        // Only the list overload of start sets this extra. The plain start leaves it null, so the
        // list is fetched with the user's login token instead.
        ArrayList<EnterpriseBean> enterprises = (ArrayList<EnterpriseBean>) getIntent().getSerializableExtra("enterprises");
        if (enterprises != null) {
            updateData(enterprises);
        } else {
            presenter.fetchEnterprises(user.getLoginToken());
        }
    }

    private void confirm() {
        if (chosen == null) {
            return;
        }
        UserBean user = UserManager.Companion.getInstance2().getUserInfo();
        // The stored "enterprise_configure" setting is reset to a fresh EnterpriseConfig only when
        // a different enterprise is chosen. Choosing the current one keeps the stored setting.
        if (chosen.getId() != user.getEid()) {
            GlobalSharedPreferences.getInstance(this).setSetting("enterprise_configure", new EnterpriseConfig().toJson());
        }
        user.setEid(chosen.getId());
        user.setEnterpriseName(chosen.getName());
        // The chosen enterprise's token replaces the user's login token, so later requests run as
        // that enterprise.
        user.setLoginToken(chosen.getEnterpriseToken());
        user.setLoginState(UserManager.Companion.getLoginStateLogin());
        UserManager.Companion.getInstance2().notifyUserAndCompanyChange(user);
        // The screen does not close here. It opens the main page and finishes only when the
        // presenter calls hideLoading.
        presenter.checkLoginState();
    }

    @Override
    public void hideLoading() {
        // Every hideLoading call opens the main page and finishes this screen.
        ARouterUtils.INSTANCE.openMainPage();
        finish();
    }

    @Override
    public void updateData(List<EnterpriseBean> enterprises) {
        adapter.setData(enterprises);
    }

    @Override
    public void setPresenter() {
        presenter = new ChooseEnterprisePresenter();
    }
}
