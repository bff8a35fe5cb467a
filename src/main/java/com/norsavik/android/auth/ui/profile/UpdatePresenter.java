package com.norsavik.android.auth.ui.profile;

import com.norsavik.android.auth.model.http.AuthRetrofitHelper;
import com.norsavik.android.libarch.mvp.RxPresenter;
import com.norsavik.android.libarch.utils.RxUtils;
import com.norsavik.android.libarch.utils.ZQLogger;
import com.norsavik.android.libnet.bean.UpdateInfo;

import io.reactivex.disposables.Disposable;

import java.util.List;

public class UpdatePresenter extends RxPresenter<UpdateContract.View> implements UpdateContract.Presenter{

    private String TAG = UpdatePresenter.class.getSimpleName();

    private void onUpdateInfoLoaded(List<UpdateInfo> info) throws Exception{
        view.showUpdateInfo(info);
    }

    private void onUpdateError(Throwable throwable) throws Exception{
        ZQLogger.debug(TAG + throwable.getMessage());
        view.onNetworkError(throwable);
    }

    @Override
    public void checkClientUpdate() {

        Disposable disposable = AuthRetrofitHelper.getInstance().getAuthApis()
                .getClientUpdateInfo()
                .compose(RxUtils.ioToMainTransformer())
                .compose(RxUtils.unwrapApiResponse())
                .subscribe(this::onUpdateInfoLoaded, this::onUpdateError);
        addDisposable(disposable);
    }
}
