package com.norsavik.android.testing;

import android.content.Context;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.norsavik.android.libarch.UserManager;
import com.norsavik.android.libarch.provider.AccountService;
import com.norsavik.android.libarch.provider.OnAccountChangedListener;
import com.norsavik.android.libarch.provider.OnAccountUpdatedListener;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import io.reactivex.Observable;

/**
 * The account provider (/user/account) until the auth module's AccountServiceImpl is in the build: the signed-in
 * user of UserManager. {@link #register()} adds it to ARouter's tables only where no provider is registered.
 */
public class GuestAccountService implements AccountService {

    @SuppressWarnings("unchecked")
    public static void register() throws Exception {
        Class<?> warehouse = Class.forName("com.alibaba.android.arouter.core.Warehouse");
        RouteMeta meta = RouteMeta.build(RouteType.PROVIDER, GuestAccountService.class, "/user/account", "user", null, -1, Integer.MIN_VALUE);
        for (String[] entry : new String[][]{{"providersIndex", AccountService.class.getName()}, {"routes", "/user/account"}}) {
            Field field = warehouse.getDeclaredField(entry[0]);
            field.setAccessible(true);
            ((Map<String, RouteMeta>) field.get(null)).putIfAbsent(entry[1], meta);
        }
    }

    @Override public void init(Context context) { }
    @Override public long getUserId() { return UserManager.Companion.getInstance2().getUserInfo().getUserId(); }
    @Override public String getToken2() { return ""; }
    @Override public void refreshToken() { }
    @Override public boolean isLogin() { return getUserId() > 0; }
    @Override public void logout() { }
    @Override public Observable<String> fetchUserName(long id) { return Observable.empty(); }
    @Override public Observable<List<String>> fetchFriendList() { return Observable.just(Collections.emptyList()); }
    @Override public int getDefaultState1() { return 1; }
    @Override public int getDefaultState2() { return 2; }
    @Override public int getDefaultState3() { return 3; }
    @Override public void uploadAvatar(File image, String successUrl) { }
    @Override public void refreshAccount() { }
    @Override public void observeLoginChange(Object listener) { }
    @Override public void observeAuthChanged(OnAccountChangedListener listener) { }
    @Override public void observeAuthUpdated(OnAccountUpdatedListener listener) { }
    @Override public int getRole() { return 0; }
    @Override public String getSignature() { return ""; }
    @Override public long getCreateTime() { return 0; }
    @Override public String getNickname() { return null; }
    @Override public String getAvatarUrl() { return ""; }
    @Override public String getPhone() { return ""; }
    @Override public String getSessionId() { return null; }
    @Override public Integer getGender() { return null; }
    @Override public String getEmail() { return null; }
    @Override public String getRegion() { return null; }
    @Override public Long getLastLoginTime() { return null; }
    @Override public boolean isVerified() { return true; }
}
