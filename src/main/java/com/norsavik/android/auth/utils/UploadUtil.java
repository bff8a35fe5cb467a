/*
 * Sends the image as the multipart part headImg and, once that succeeds, fetches the signed-in
 * user's info again through UserManager so the new picture is loaded. The outcome of either step
 * is only logged.
 */
package com.norsavik.android.auth.utils;

import com.norsavik.android.auth.model.http.AuthRetrofitHelper;
import com.norsavik.android.libarch.UserManager;
import com.norsavik.android.libarch.utils.RxUtils;
import com.norsavik.android.libarch.utils.ZQLogger;

import java.io.File;

import io.reactivex.schedulers.Schedulers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * Uploads the user's avatar (part headImg of api/user/updateUser), then reloads the user's info so the new
 * picture shows.
 */
public class UploadUtil {

    public static void uploadFile(File image, String url) {
        RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), image);
        MultipartBody.Part body = MultipartBody.Part.createFormData("headImg", image.getName(), requestFile);
        // No Disposable is kept for this call. The upload and the user-info fetch both run on the
        // io scheduler, and a failure in either step goes to the error logger.
        AuthRetrofitHelper.getInstance()
                .getAuthApis()
                .updateUserAvatar(body)
                .compose(RxUtils.unwrapApiResponse())
                .subscribeOn(Schedulers.io())
                .flatMap(s -> UserManager.Companion.getInstance2().fetchNimUserInfo())
                .subscribe(info -> ZQLogger.d("avatar " + info.getUserHead()),
                        throwable -> ZQLogger.d("avatar upload failed " + throwable.getMessage()));
    }
}
