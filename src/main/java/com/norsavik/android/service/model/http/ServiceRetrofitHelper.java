/*
 * Keeps a single lazily created helper whose private constructor calls init(). That method runs
 * the base setup and then builds the ServiceApis implementation for HttpUtils.norsavik_url, so
 * getServiceApis returns a ready client once getInstance has run.
 */
package com.norsavik.android.service.model.http;

import com.norsavik.android.libarch.model.BaseRetrofitHelper;
import com.norsavik.android.libnet.http.HttpUtils;

public class ServiceRetrofitHelper extends BaseRetrofitHelper {
    private static ServiceRetrofitHelper ourInstance;

    public static ServiceRetrofitHelper getInstance() {
        if (ourInstance == null) {
            ourInstance = new ServiceRetrofitHelper();
        }
        return ourInstance;
    }

    private ServiceRetrofitHelper() {
        init();
    }

    @Override
    public void init() {
        // Runs the base-class setup first, so it is complete before getApiService below is called.
        super.init();
        serviceApis = getApiService(HttpUtils.norsavik_url, ServiceApis.class);
    }

    /**
     * Assigned only in init(), so it stays null until that method has run.
     */
    private ServiceApis serviceApis;

    public ServiceApis getServiceApis() {
        return serviceApis;
    }

}
