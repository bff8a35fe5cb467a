/*
 * Lazily creates one shared helper whose constructor runs init. init first runs
 * BaseRetrofitHelper's setup, then builds the BranchApis service against HttpUtils.norsavik_url.
 * Callers reach the service through getInstance().getBranchApis().
 */
package com.norsavik.android.branch.model.http;

import com.norsavik.android.libarch.model.BaseRetrofitHelper;
import com.norsavik.android.libnet.http.HttpUtils;

public class BranchRetrofitHelper extends BaseRetrofitHelper {

    private static BranchRetrofitHelper ourInstance;

    private BranchApis branchApis;

    private BranchRetrofitHelper() {
        init();
    }

    public static BranchRetrofitHelper getInstance() {
        if (ourInstance == null) {
            ourInstance = new BranchRetrofitHelper();
        }
        return ourInstance;
    }

    public BranchApis getBranchApis() {
        return branchApis;
    }

    @Override
    public void init() {
        super.init();
        branchApis = getApiService(HttpUtils.norsavik_url, BranchApis.class);
    }
}
