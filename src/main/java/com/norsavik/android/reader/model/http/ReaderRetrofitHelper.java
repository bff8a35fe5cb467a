/*
 * Lazily creates one shared helper whose constructor runs init, which builds the ReaderApis
 * request interface against HttpUtils.norsavik_url; callers reach every reader endpoint through
 * getInstance().getReaderApis().
 */
package com.norsavik.android.reader.model.http;

import com.norsavik.android.libarch.model.BaseRetrofitHelper;
import com.norsavik.android.libnet.http.HttpUtils;

public class ReaderRetrofitHelper extends BaseRetrofitHelper {

    private static ReaderRetrofitHelper ourInstance;
    /**
     * 相关请求
     */
    private ReaderApis readerApis;

    private ReaderRetrofitHelper() {
        init();
    }

    /**
     * @return 单例
     */
    public static ReaderRetrofitHelper getInstance() {
        // The first call builds the helper; later calls return that same instance.
        if (ourInstance == null) {
            ourInstance = new ReaderRetrofitHelper();
        }
        return ourInstance;
    }

    /**
     * @return 相关请求
     */
    public ReaderApis getReaderApis() {
        return readerApis;
    }

    @Override
    public void init() {
        super.init();
        readerApis = getApiService(HttpUtils.norsavik_url,ReaderApis.class);
    }

}
