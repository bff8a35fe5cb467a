/*
 * Lazily creates one shared helper whose constructor runs init. init first runs the base setup and
 * then builds the ZQSWApis service against HttpUtils.norsavik_url. Callers read that service
 * through getZqswApis.
 */
package com.norsavik.android.libarch.model;

import com.norsavik.android.libnet.http.HttpUtils;
import com.norsavik.android.libnet.http.ZQSWApis;

public class RetrofitHelper extends BaseRetrofitHelper{

    private static RetrofitHelper ourInstance;
    private RetrofitHelper() {
        init();
    }
    public static RetrofitHelper getInstance() {
        if(ourInstance == null){
            ourInstance = new RetrofitHelper();
        }
        return ourInstance;
    }

    private ZQSWApis zqswApis;

    public ZQSWApis getZqswApis() {
        return zqswApis;
    }

    @Override
    public void init() {
        super.init();
        zqswApis = getApiService(HttpUtils.norsavik_url,ZQSWApis.class);
    }
}
