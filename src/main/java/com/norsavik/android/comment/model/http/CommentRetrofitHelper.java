/*
 * Holds one process-wide CommentRetrofitHelper whose constructor runs init. init lets the base
 * helper set itself up and then builds the CommentApis client against HttpUtils.norsavik_url.
 */
package com.norsavik.android.comment.model.http;

import com.norsavik.android.libarch.model.BaseRetrofitHelper;
import com.norsavik.android.libnet.http.HttpUtils;

public class CommentRetrofitHelper extends BaseRetrofitHelper {

    private static CommentRetrofitHelper ourInstance;

    public static CommentRetrofitHelper getInstance() {
        if (ourInstance == null) {
            ourInstance = new CommentRetrofitHelper();
        }
        return ourInstance;
    }

    private CommentRetrofitHelper() {
        init();
    }

    private CommentApis commentApis;

    public CommentApis getCommentApis() {
        return commentApis;
    }

    @Override
    public void init() {
        // The base setup runs first so that getApiService has the state it works from.
        super.init();
        commentApis = getApiService(HttpUtils.norsavik_url, CommentApis.class);
    }
}
