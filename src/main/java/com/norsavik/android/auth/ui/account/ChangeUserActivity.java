/*
 * Lists the accounts saved on this device and switches to the one tapped. The presenter loads the
 * list into the adapter through showUsers; a tap goes back to the presenter, which answers through
 * onChangeResult.
 */
package com.norsavik.android.auth.ui.account;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norsavik.android.auth.R;
import com.norsavik.android.libarch.UserManager;
import com.norsavik.android.libarch.model.bean.UserBean;
import com.norsavik.android.libarch.mvp.BaseActivity;
import com.norsavik.android.libarch.arouter.ARouterUtils;

import java.util.List;

/**
 * Switch account: the accounts signed in on this device; the chosen one's token is renewed and it becomes the
 * current user.
 */
public class ChangeUserActivity extends BaseActivity<ChangeUserContract.Presenter> implements ChangeUserContract.View {

    private ChangeUserAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_user);
        initToolBar(R.string.change_user_title);
        adapter = new ChangeUserAdapter(this);
        // A tap does not switch right away. The presenter does the switch and reports back through
        // onChangeResult.
        adapter.setOnUserChangeListener(user -> presenter.changeUser(user));
        RecyclerView list = findViewById(R.id.change_user_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(adapter);
        presenter.loadUsers();
    }

    @Override
    public void onChangeResult(boolean success, UserBean user, String errMsg) {
        if (success) {
            // UserManager gets the new user before the main page opens and this screen finishes.
            UserManager.Companion.getInstance2().notifyUserAndCompanyChange(user);
            ARouterUtils.INSTANCE.openMainPage();
            finish();
        } else {
            // TextUtils.isEmpty is true for both null and "", so either case falls back to the
            // generic failure string.
            showToast(TextUtils.isEmpty(errMsg) ? getString(R.string.change_user_failed) : errMsg);
        }
    }

    @Override
    public void showUsers(List<UserBean> users) {
        // A null list leaves the adapter's current rows unchanged.
        if (users != null) {
            adapter.setData(users);
        }
    }

    @Override
    public void setPresenter() {
        presenter = new ChangeUserPresenter();
    }
}
