/*
 * Exposes one shared preferences store named "account" and rebuilds the stored user from the JSON
 * under the user_info key. When the account store has nothing, it reads the global preferences
 * instead, and it returns a default UserBean when both are empty or the JSON fails to parse.
 */
package com.norsavik.android.libarch.model;

import android.content.Context;
import android.text.TextUtils;

import com.norsavik.android.libarch.cache.AbstractPreferences;
import com.norsavik.android.libarch.cache.GlobalSharedPreferences;
import com.norsavik.android.libarch.model.bean.UserBean;

/**
 * 用于读取UserInfo
 */

public class UserSharedPreferences extends AbstractPreferences {

    public static final String USER_INFO = "user_info";
    private static UserSharedPreferences instance;

    private UserSharedPreferences(Context context) {
        super(context);
    }

    @Override
    public String getPreferenceName() {
        return "account";
    }

    /**
     * Double-checked locking: the outer test skips the lock once the instance exists, and the
     * inner test stops a thread that waited on the lock from building a second instance. Only the
     * first caller's context reaches the constructor; later calls ignore their argument.
     */
    public static UserSharedPreferences getInstance(Context context) {
        if (instance == null) {
            synchronized (UserSharedPreferences.class) {
                if (instance == null) {
                    instance = new UserSharedPreferences(context);
                }
            }
        }
        return instance;
    }

    public UserBean getUserInfo() {

        String json = getSetting(USER_INFO);
        if(TextUtils.isEmpty(json)){
            // 从全局缓存中读取用户信息
            json = GlobalSharedPreferences.getInstance(context).getSetting(USER_INFO);

        }
        // An empty value in both stores, or an exception while parsing, both yield a fresh
        // UserBean carrying its guest defaults.
        UserBean userBean = new UserBean();
        if(!TextUtils.isEmpty(json)){
            try {
                userBean = UserBean.parseJson(json);
            } catch (Exception e){
                userBean = new UserBean();
            }
        }
        return userBean;
    }

}
