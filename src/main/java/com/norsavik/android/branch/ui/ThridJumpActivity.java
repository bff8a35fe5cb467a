/*
 * Opens an external app's feed through a URI and closes itself when that app is installed.
 * Otherwise it shows the page whose URL is stored under "app_config_xxqg" in an embedded
 * H5WebView. The web view is paused and resumed along with the activity.
 */
package com.norsavik.android.branch.ui;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.norsavik.android.branch.R;
import com.norsavik.android.libarch.cache.GlobalSharedPreferences;
import com.norsavik.android.libarch.mvp.BaseActivity;
import com.norsavik.android.libarch.ui.widgets.H5WebView;

import java.util.ArrayList;
import java.util.List;

@Route(path = "/branch/ThirdJumpActivity", name = "学习强国跳转页")
public class ThridJumpActivity extends BaseActivity {

  private H5WebView webView;
  static final String PACKAGE_NAME = "cn.xuexi.android";

  /**
   * 判断应用是否已经安装
   */
  private boolean isPackageInstalled(String packageName) {
    if (TextUtils.isEmpty(packageName)) {
      return false;
    }
    // Collects every installed package name with flags 0 and checks membership, so a null list
    // from the package manager counts as not installed.
    List<PackageInfo> packageInfos = getPackageManager().getInstalledPackages(0);
    List<String> packageNames = new ArrayList<>();
    if (packageInfos != null) {
      for (PackageInfo info : packageInfos) {
        packageNames.add(info.packageName);
      }
    }
    return packageNames.contains(packageName);
  }

  /**
   * 打开学习feed
   */
  private void openStudyFeeds() {
    Intent intent = new Intent();
    intent.setData(Uri.parse("dtxuexi://appclient/page/study_feeds"));
    // NEW_TASK starts the target in its own task; the intent carries only the URI, so the system
    // picks the handler.
    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    startActivity(intent);
  }

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_thrid_jump);
    initToolBar("学习强国");
    webView = findViewById(R.id.thrid_jump_webview);

    // finish and return end setup here, so no progress bar or URL is set up when the app is
    // present.
    if (isPackageInstalled(PACKAGE_NAME)) {
      openStudyFeeds();
      finish();
      return;
    }
    ProgressBar progressBar = findViewById(R.id.web_progress);
    webView.setProgressBar(progressBar);
    String url =GlobalSharedPreferences.getInstance(this).getSetting("app_config_xxqg");
    webView.loadUrl(url);
  }

  @Override
  public void setPresenter() {

  }


  @Override
  protected void onPause() {
    super.onPause();
    webView.onPause();
    // pauseTimers and resumeTimers affect every WebView in the process, so they are kept paired
    // across onPause and onResume.
    webView.pauseTimers();
  }

  @Override
  protected void onResume() {
    super.onResume();
    webView.onResume();
    webView.resumeTimers();
  }

}
