package com.norsavik.android.auth.ui.profile;

import com.norsavik.android.auth.model.http.AuthRetrofitHelper;
import com.norsavik.android.libarch.UserManager;
import com.norsavik.android.libarch.mvp.RxPresenter;
import com.norsavik.android.libarch.utils.RxUtils;
import com.norsavik.android.libnet.bean.NimUserInfo;

import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class UserInfoDatailPresenter
        extends RxPresenter<UserInfoDetailContract.View>
        implements UserInfoDetailContract.Presenter {

    @Override
    public void uploadAvatar(File image, final String url) {
        RequestBody requestFile =
                RequestBody.create(MediaType.parse("multipart/form-data"), image);

        MultipartBody.Part body =
                MultipartBody.Part.createFormData("headImg", image.getName(), requestFile);
        Disposable disposable = AuthRetrofitHelper.getInstance()
                .getAuthApis()
                .updateUserAvatar(body)
                .compose(RxUtils.unwrapApiResponse())
                .subscribeOn(Schedulers.io())
                .flatMap(new Function<String, ObservableSource<NimUserInfo>>() {
                    @Override
                    public ObservableSource<NimUserInfo> apply(String s) {
                        return UserManager.Companion.getInstance2().fetchNimUserInfo();
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<NimUserInfo>() {
                    @Override
                    public void accept(NimUserInfo nimUserInfo) throws Exception {
                        view.onAvatarUpdated(nimUserInfo.getUserHead());
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        view.onNetworkError(throwable);
                    }
                });

        addDisposable(disposable);
    }

    @Override
    public void updateUserSex(String sex) {
        Disposable disposable = AuthRetrofitHelper.getInstance()
                .getAuthApis()
                .updateUserSex(sex)
                .compose(RxUtils.ioToMainTransformer())
                .compose(RxUtils.unwrapApiResponse())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(@NonNull String result) throws Exception {
                        view.onSexUpdated(result);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        view.onNetworkError(throwable);
                    }
                });

        addDisposable(disposable);
    }
}
