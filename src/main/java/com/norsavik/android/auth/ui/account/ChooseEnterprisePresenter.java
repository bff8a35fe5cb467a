/*
 * Fetches the enterprises that a login token can enter and decides which one the user uses. With
 * several, it sets hasMultiple and gives the list to the view so the user can choose. With exactly
 * one, it writes that enterprise into the current user, publishes the change through UserManager
 * and goes straight to checkLoginState. With none, it stops. checkLoginState fetches the NIM user
 * info and hides loading on success or failure, copying hasMultiple into UserManager only on
 * success.
 */
package com.norsavik.android.auth.ui.account;

import android.text.TextUtils;
import android.util.Log;

import com.norsavik.android.auth.model.http.AuthRetrofitHelper;
import com.norsavik.android.libarch.UserManager;
import com.norsavik.android.libarch.model.bean.UserBean;
import com.norsavik.android.libarch.mvp.RxPresenter;
import com.norsavik.android.libarch.utils.RxUtils;
import com.norsavik.android.libnet.bean.EnterpriseBean;
import com.norsavik.android.libnet.bean.NimUserInfo;

import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;

public class ChooseEnterprisePresenter extends RxPresenter<ChooseEnterpriseContract.View> implements ChooseEnterpriseContract.Presenter {

    /**
     * This flag is only ever set to true and is never reset, so once a multi-enterprise list
     * arrives it stays true for the presenter's lifetime.
     */
    private boolean hasMultiple;

    @Override
    public void fetchEnterprises(String token) {
        // A null or empty token returns before any request and without any view callback, so any
        // loading indicator the view has shown stays visible.
        if (TextUtils.isEmpty(token)) return;
        addDisposable(AuthRetrofitHelper.getInstance().getAuthApis().getEnterpriseList(token).compose(RxUtils.ioToMainTransformer()).compose(RxUtils.unwrapApiResponse())
                .subscribe(new Consumer<ArrayList<EnterpriseBean>>() {
                    @Override
                    public void accept(@NonNull ArrayList<EnterpriseBean> enterpriseBeen) throws Exception {
                        // The current user is fetched before the size check but used only in the
                        // single-enterprise branch, where it must not be null.
                        UserBean bean = UserManager.Companion.getInstance2().getUserInfo();
                        // An empty list returns quietly: neither updateData nor hideLoading is
                        // called.
                        if (enterpriseBeen.size() <= 0) {
                            return;
                        } else if (enterpriseBeen.size() > 1) {
                            hasMultiple = true;
                            view.updateData(enterpriseBeen);
                        } else {
                            // With a one-item list, that item's id, name and enterprise token
                            // become the user's eid, enterprise name and login token, with
                            // hasMulti false. The change is published before checkLoginState, so
                            // the NIM fetch runs after the new company is set.
                            bean.setLoginState(UserManager.Companion.getLoginStateLogin());
                            bean.setHasMulti(false);
                            bean.setEid(enterpriseBeen.get(0).getId());
                            bean.setEnterpriseName(enterpriseBeen.get(0).getName());
                            bean.setLoginToken(enterpriseBeen.get(0).getEnterpriseToken());
                            UserManager.Companion.getInstance2().notifyUserAndCompanyChange(bean);
                            checkLoginState();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        Log.e("EnterPrise", throwable.toString());
                        // Failures go to onNetworkError, not hideLoading, so hiding the loader is
                        // left to the view's error handling.
                        view.onNetworkError(throwable);
                    }
                }));
    }

    @Override
    public void checkLoginState() {
        addDisposable(UserManager.Companion.getInstance2().fetchNimUserInfo().compose(RxUtils.ioToMainTransformer()).subscribe(new Consumer<NimUserInfo>() {
            @Override
            public void accept(NimUserInfo info) throws Exception {
                // Only a true value is copied. In the single-enterprise path hasMulti was already
                // set to false on the bean before it was published.
                if (hasMultiple) {
                    UserManager.Companion.getInstance2().setHasMulti(hasMultiple);
                }
                view.hideLoading();
            }
        }, new Consumer<Throwable>() {

            @Override
            public void accept(Throwable throwable) throws Exception {
                view.hideLoading();
            }
        }));
    }
}
