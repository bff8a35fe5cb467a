/*
 * Keeps one lazily created helper whose AuthApis proxy is built during construction, and callers
 * reach the endpoints through getInstance().getAuthApis().
 */
package com.norsavik.android.auth.model.http;

import com.norsavik.android.libarch.model.BaseRetrofitHelper;
import com.norsavik.android.libnet.http.HttpUtils;

/**
 * retrofit请求帮助类
 */
public class AuthRetrofitHelper extends BaseRetrofitHelper {
    private static AuthRetrofitHelper ourInstance;
    /**
     * Replaced each time init runs, so getAuthApis returns a new proxy after any later call to
     * init.
     */
    private AuthApis authApis;

    private AuthRetrofitHelper() {
        init();
    }

    /**
     * The first call constructs the helper and later calls return that same instance.
     */
    public static AuthRetrofitHelper getInstance() {
        if (ourInstance == null) {
            ourInstance = new AuthRetrofitHelper();
        }
        return ourInstance;
    }

    public AuthApis getAuthApis() {
        return authApis;
    }

    /**
     * The constructor calls this. super.init() runs first, then authApis is built against
     * HttpUtils.norsavik_url.
     */
    @Override
    public void init() {
        super.init();
        authApis = getApiService(HttpUtils.norsavik_url, AuthApis.class);
    }

}
