/*
 * Loads the stored login users from the local database and hands them to the view. Switching to a
 * user exchanges that user's stored login token for a fresh one through the auth API. Each Rx
 * chain is registered with addDisposable and composed with RxUtils transformers before the results
 * reach the view. Both operations report back only through view callbacks.
 */
package com.norsavik.android.auth.ui.account;

import android.text.TextUtils;

import com.norsavik.android.auth.model.http.AuthRetrofitHelper;
import com.norsavik.android.libarch.ArchApp;
import com.norsavik.android.libarch.model.bean.UserBean;
import com.norsavik.android.libarch.mvp.RxPresenter;
import com.norsavik.android.libarch.utils.RxUtils;
import com.norsavik.android.libnet.bean.LoginResultBean;

import io.reactivex.Flowable;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;

import java.util.List;

public class ChangeUserPresenter extends RxPresenter<ChangeUserContract.View> implements ChangeUserContract.Presenter {

    @Override
    public void changeUser(UserBean user) {
        addDisposable(AuthRetrofitHelper.getInstance().getAuthApis().refreshToken(user.getLoginToken()).compose(RxUtils.ioToMainTransformer()).compose(RxUtils.unwrapApiResponse()).subscribe(new Consumer<LoginResultBean>() {
            @Override
            public void accept(@NonNull LoginResultBean guestLoginBean) throws Exception {
                // A non-empty token replaces the token on the passed UserBean itself before
                // success is reported. An empty token reports failure with an empty message. A
                // request error reports failure with the throwable's message, which may be null.
                if (!TextUtils.isEmpty(guestLoginBean.getToken())) {
                    user.setLoginToken(guestLoginBean.getToken());
                    view.onChangeResult(true, user, "");
                } else {
                    view.onChangeResult(false, user, "");
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(@NonNull Throwable throwable) throws Exception {
                view.onChangeResult(false, user, throwable.getMessage());
            }
        }));
    }

    @Override
    public void loadUsers() {
        // The DAO query runs inside fromCallable, so it happens only when the chain is subscribed,
        // not when loadUsers is called.
        addDisposable(Flowable.fromCallable(() -> {
            return ArchApp.Companion.requireInstance().getDatabase().getUserDao().getLoginUsers();
        }).compose(RxUtils.ioToMainFlowableTransformer())
                .subscribe(list -> onUsersLoaded(list),
                        e -> onUsersError(e)));
    }

    /**
     * A load error is reported as showUsers(null), so the view must handle a null list as well as
     * an empty one.
     */
    private void onUsersError(Throwable e) throws Exception {
        view.showUsers(null);
    }

    private void onUsersLoaded(List<UserBean> list) throws Exception {
        view.showUsers(list);
    }
}
