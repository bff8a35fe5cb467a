/*
 * Splash-screen presenter built on Rx chains, each registered through addDisposable so it is tied
 * to the presenter's disposal. The enterprise-config flow compares the fetched start-page URL with
 * the copy stored under the "enterprise_configure" setting, and downloads a new start-page image
 * into the cache directory when the URL hash changes. Login and the user check go through
 * UserManager and report to the view whatever the outcome. The IPv6 probe resolves a host name on
 * an io thread and reports on the main thread.
 */
package com.norsavik.android.sfreader.ui.setting;

import android.content.Context;
import android.text.TextUtils;

import com.norsavik.android.core.utils.FileUtils;
import com.norsavik.android.libarch.UserManager;
import com.norsavik.android.libarch.cache.GlobalSharedPreferences;
import com.norsavik.android.libarch.model.RetrofitHelper;
import com.norsavik.android.libarch.mvp.RxPresenter;
import com.norsavik.android.libarch.utils.RxUtils;
import com.norsavik.android.libarch.utils.ZQLogger;
import com.norsavik.android.libnet.bean.EnterpriseBean;
import com.norsavik.android.libnet.bean.EnterpriseConfig;
import com.norsavik.android.libnet.bean.NimUserInfo;
import com.norsavik.android.libnet.http.HttpUtils;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadSampleListener;
import com.liulishuo.filedownloader.FileDownloader;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.util.ArrayList;

public class SplashPresenter extends RxPresenter<SplashContract.View> implements SplashContract.Presenter {

    @Override
    public void loadEnterpriseConfig() {
        // applyEnterpriseConfig returns "" on every path, so onEnterpriseConfigLoaded receives an
        // empty string; failures are only logged.
        addDisposable(RetrofitHelper.getInstance().getZqswApis().getEnterpriseConfigure()
                .compose(RxUtils.ioToMainTransformer())
                .compose(RxUtils.unwrapApiResponseNoRetry())
                .map(this::applyEnterpriseConfig)
                .subscribe(this::onConfigLoaded, e -> ZQLogger.debug(e.toString())));
    }

    private void onConfigLoaded(String url) throws Exception {
        view.onEnterpriseConfigLoaded(url);
    }

    /**
     * Updates the stored config's startPage and saves it, then downloads only when the new hash is
     * nonzero and differs from the stored hash. The hash is Math.abs of the URL's String hashCode,
     * so an unchanged URL gives an unchanged hash and no download.
     */
    private String applyEnterpriseConfig(EnterpriseConfig config) throws Exception {
        EnterpriseConfig oldConfig;
        String imageSuffix;
        oldConfig = EnterpriseConfig.getEnterpriseConfig(GlobalSharedPreferences
                .getInstance(view.getContext()).getSetting("enterprise_configure"));
        // 关屏页是否不一样以及本地是否存在关屏页
        if (TextUtils.isEmpty(config.startPage)) {
            config.startPageHash = 0;
            FileUtils.deleteFile(oldConfig.startPageLocal);
            oldConfig.startPage = "";
            oldConfig.startPageLocal = "";
            oldConfig.startPageHash = 0;
            imageSuffix = "";
        } else {
            oldConfig.startPage = config.startPage;
            config.startPageHash = Math.abs(config.startPage.hashCode());
            // The suffix is the text after the last dot, e.g. "png" for ".../splash.png". With no
            // dot, lastIndexOf gives −1 and the whole URL becomes the suffix.
            imageSuffix = config.startPage.substring(config.startPage.lastIndexOf(".") + 1);
        }
        // This save runs before the hash comparison, and the stored hash is still the old one
        // here. The new hash is persisted only when the download completes, so a failed download
        // leaves the old hash and the next launch tries again.
        GlobalSharedPreferences.getInstance(view.getContext())
                .setSetting("enterprise_configure", oldConfig.toJson());
        //下载关屏页
        if (config.startPageHash != 0 && config.startPageHash != oldConfig.startPageHash) {

            // Deletes the previous image first; the new file is named from the hash and suffix,
            // e.g. 12345.png inside the cache directory.
            FileUtils.deleteFile(oldConfig.startPageLocal);
            oldConfig.startPageHash = config.startPageHash;
            final Context context = view.getContext();
            final String localPath = FileUtils.getCacheDirPath(context) + File.separator + config.startPageHash + "." + imageSuffix;
            // The listener writes startPageLocal into this same object and persists it only on
            // completion.
            final EnterpriseConfig stored = oldConfig;

            final BaseDownloadTask downloadTask = FileDownloader.getImpl().create(oldConfig.startPage);

            // Two automatic retries; progress callbacks come at most every 500 ms.
            downloadTask.setAutoRetryTimes(2);
            downloadTask.setListener(new FileDownloadSampleListener() {
                @Override
                protected void completed(BaseDownloadTask task) {
                    super.completed(task);
                    stored.startPageLocal = localPath;
                    GlobalSharedPreferences.getInstance(context).setSetting("enterprise_configure", stored.toJson());
                }
            });
            downloadTask.setCallbackProgressMinInterval(500);
            downloadTask.setPath(localPath);
            downloadTask.start();
        }
        return "";
    }

    @Override
    public void checkUserInfo() {
        // onUserChecked is called on both success and failure, so the splash moves on either way;
        // the fetched info is not passed to the view.
        addDisposable(UserManager.Companion.getInstance2().fetchNimUserInfo()
                .compose(RxUtils.ioToMainTransformer())
                .subscribe(new Consumer<NimUserInfo>() {
                    @Override
                    public void accept(NimUserInfo nimUserInfo) throws Exception {
                        view.onUserChecked();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        view.onUserChecked();
                    }
                })
        );
    }


    @Override
    public void oaLogin(String hrCode, String phone) {
        addDisposable(UserManager.Companion.getInstance2().oaLogin(hrCode, phone)
                .compose(RxUtils.ioToMainTransformer())
                .subscribe(new Consumer<ArrayList<EnterpriseBean>>() {
                    @Override
                    public void accept(ArrayList<EnterpriseBean> enterpriseBeans) throws Exception {
                        // More than one enterprise lets the user pick one; zero or one goes
                        // straight on to checkUserInfo.
                        if (enterpriseBeans.size() > 1) {
                            view.showEnterprises(enterpriseBeans);
                        } else {
                            checkUserInfo();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        view.onNetworkError(throwable);
                    }
                })
        );
    }

    @Override
    public void checkIpv6Support() {
        // Checked only when the base URL contains NORSAVIK_NAME.
        if (!HttpUtils.norsavik_url.contains(HttpUtils.NORSAVIK_NAME)) {
            return;
        }
        // Name resolution blocks, so it runs on an io thread. A lookup failure becomes an empty
        // array, which means no callback, and onIpv6Detected fires at most once, on the first IPv6
        // address.
        addDisposable(Flowable.fromCallable(() -> {
                    InetAddress[] addresses;
                    try {
                        addresses = InetAddress.getAllByName(HttpUtils.NORSAVIK_NAME);
                    } catch (Exception e) {
                        addresses = new InetAddress[0];
                    }
                    return addresses;
                }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(inetAddresses -> {
                    for (InetAddress address : inetAddresses) {
                        if (address instanceof Inet6Address) {
                            view.onIpv6Detected();
                            break;
                        }
                    }
                }, throwable -> ZQLogger.debug("ipv6 not support")));
    }
}
