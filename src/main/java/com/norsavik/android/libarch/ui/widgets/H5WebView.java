/*
 * A WebView subclass that sets up page settings, exposes native actions to page scripts, and runs
 * file picking, location lookup, attachment download, fullscreen video and cookie setup through
 * its host activity. The host must forward its permission results to onRequestPermissionsResult
 * and its activity results to handleActivityResult, because the chooser and location requests
 * started here only complete through those two methods. A pending upload is held across calls in
 * chooserIntent, mediaType and one of the two upload callbacks, between openFileChooser and
 * handleFileResult. The progress bar, fullscreen container and activity are optional and come from
 * setters, and the features that use them check for or depend on them.
 */
package com.norsavik.android.libarch.ui.widgets;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.launcher.ARouter;
import com.norsavik.android.libarch.R;
import com.norsavik.android.libarch.cache.GlobalSharedPreferences;
import com.norsavik.android.libarch.provider.AccountService;
import com.norsavik.android.libarch.ui.widgets.recorder.JSObject;
import com.norsavik.android.libarch.ui.widgets.recorder.WebRecorder;
import com.norsavik.android.libarch.utils.FileUtils;
import com.norsavik.android.libarch.utils.SystemParamsUtils;
import com.norsavik.android.libarch.utils.UMShareBuilder;
import com.norsavik.android.libnet.http.HttpUtils;
import com.rxjava.rxlife.RxLife;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URISyntaxException;
import java.net.URLEncoder;
import java.util.List;

import rxhttp.wrapper.entity.Progress;
import rxhttp.wrapper.param.RxHttp;

public class H5WebView extends WebView {

    /**
     * One request code serves both the storage permission request and the chooser's activity
     * result, so the host's two callbacks tell them apart.
     */
    public final static int FILE_CHOOSER_REQUEST_CODE = 1000;
    /**
     * Used only for the location permission request made from the script bridge's
     * getCurrentLocation.
     */
    public final static int LOCATION_REQUEST_CODE = 10001;
    /**
     * Page scripts reach the recorder's JSObject under this name, separately from the "zqswreader"
     * bridge.
     */
    private final static String BRIDGE_NAME = "zqreader";
    //存储权限
    private final static String[] storagePermissions = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
    };

    //定位权限
    private final static String[] locationPermissions = {
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION,
    };

    /**
     * The recorder also gets every permission result first, through onRequestPermissionsResult.
     */
    public WebRecorder webRecorder;
    /**
     * Filled by ARouter.getInstance().inject in initSettings; syncCookies and appendSojumpParam
     * call it directly.
     */
    @Autowired
    AccountService accountService;
    /**
     * When true, shouldOverrideUrlLoading passes each in-page url through appendSojumpParam.
     */
    private boolean urlAppendEnabled = false;
    private boolean imageDownloadEnabled = false;
    /**
     * Time of the last ACTION_DOWN; onTouchEvent compares it with ACTION_UP to detect taps of 300
     * ms or less.
     */
    private long lastTouchTime = 0;
    private ProgressBar progressBar;
    private FrameLayout videoFullView;
    /**
     * Single-Uri callback for older WebView versions, set by openUploadChooser and answered in the
     * pre-Lollipop branch of handleFileResult.
     */
    private ValueCallback<Uri> uploadMessage;
    /**
     * Pending Lollipop-and-later upload callback; it is answered once in handleFileResult and then
     * cleared.
     */
    private ValueCallback<Uri[]> fileUploadCallback;
    /**
     * Supplied by onShowCustomView and invoked by hideCustomView to tell the WebView the
     * fullscreen view is gone.
     */
    private WebChromeClient.CustomViewCallback customViewCallback;
    private OnWebViewChangedListener onWebViewChangedListener;
    OnWebViewHideTitleListener onWebViewHideTitleListener;

    OnWebViewReceiveTitleListener onWebViewReceiveTitleListener;
    /**
     * Set by setActivity and used by the location and attachment features in place of getContext.
     */
    private AppCompatActivity activity;
    /**
     * Kept so that onRequestPermissionsResult can launch the same chooser once storage permission
     * is granted.
     */
    private Intent chooserIntent = null;
    /**
     * 0 image, 1 audio, 2 video, 3 any type, as set by openFileChooser; it picks the MediaStore
     * collection in handleFileResult and is reset to 0 after each result.
     */
    private int mediaType = 0;
    /**
     * Bridge methods are called on a thread other than the main one, so they post their view work
     * through this main-looper handler.
     */
    Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Both constructors run initSettings, so views built in code and views inflated from layout
     * get the same setup.
     */
    public H5WebView(Context context) {
        super(context);
        initSettings();
    }

    public H5WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initSettings();
    }

    private boolean launchExternalIntent(WebView view, String url) {
        if (!url.startsWith("http") && !url.startsWith("https") && !url.startsWith("ftp")) {
            try {
                Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                // With selector and component cleared, the system resolves the intent only by its
                // action, data and the BROWSABLE category, not by a target named inside the URI.
                intent.setSelector(null);
                intent.setComponent(null);
                getContext().startActivity(intent);
            } catch (ActivityNotFoundException | URISyntaxException e) {
            }
            return true;
        }
        return false;
    }

    /**
     * Delivers the picked Uri to whichever callback is pending for the API level, then clears that
     * callback and resets mediaType. On Lollipop and later, document URIs from the media provider
     * are turned into MediaStore URIs; for example the docId "image:42" with mediaType 0 becomes
     * the external images URI with id 42 appended.
     */
    private void handleFileResult(Uri result) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (fileUploadCallback != null) {
                if (result != null) {
                    try {
                        if (DocumentsContract.isDocumentUri(getContext(), result)) {
                            String docId = DocumentsContract.getDocumentId(result);
                            if ("com.android.providers.media.documents".equals(result.getAuthority())) {
                                // Document ids here have the form "type:id"; a missing second part
                                // or a non-numeric id throws, the catch below swallows it, and the
                                // original Uri is sent.
                                String id = docId.split(":")[1];
                                // With mediaType 3 none of these branches match, so the document
                                // Uri is passed on unchanged.
                                if (mediaType == 0) {
                                    result = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, Long.parseLong(id));
                                } else if (1 == mediaType) {
                                    result = ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, Long.parseLong(id));
                                } else if (2 == mediaType) {
                                    result = ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, Long.parseLong(id));
                                }
                            } else if ("com.android.providers.downloads.documents".equals(result.getAuthority())) {
                                // The downloads provider can return "raw:" ids that hold a path,
                                // which are parsed directly; any other id must be numeric and is
                                // appended to the public downloads URI.
                                if (docId.startsWith("raw:")) {
                                    result = Uri.parse(docId);
                                } else {
                                    result = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.parseLong(docId));
                                }
                            }
                        }
                    } catch (Exception ignore) {
                    }
                    // Sent even when conversion failed, in which case the page gets the original
                    // document Uri.
                    fileUploadCallback.onReceiveValue(new Uri[]{result});
                } else {
                    // A null value tells the WebView the pick was cancelled.
                    fileUploadCallback.onReceiveValue(null);
                }
                // Cleared so a later result never reaches a callback that has already answered.
                fileUploadCallback = null;
            }
        } else {
            if (uploadMessage != null) {
                if (result != null) {
                    String path = FileUtils.getVideoPathFromUri(result, getContext().getContentResolver());
                    if (!TextUtils.isEmpty(path)) {
                        File file = new File(path);
                        Uri uri = Uri.fromFile(file);
                        uploadMessage.onReceiveValue(uri);
                    } else {
                        uploadMessage.onReceiveValue(null);
                    }
                } else {
                    uploadMessage.onReceiveValue(null);
                }
                uploadMessage = null;
            }
        }
        // Reset so the next chooser request starts from the image default.
        mediaType = 0;
    }

    /**
     * 方法描述：打开系统文件管理器
     */
    private void openFileChooser(String[] acceptTypes) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        mediaType = 3;
        intent.setType("*/*");
        if (acceptTypes != null && acceptTypes.length > 0) {
            if (acceptTypes[0].contains("image")) {
                mediaType = 0;
                intent.setType("image/*");
            } else if (acceptTypes[0].contains("audio")) {
                mediaType = 1;
                intent.setType("audio/*");
            } else if (acceptTypes[0].contains("video")) {
                mediaType = 2;
                intent.setType("video/*");
            }
        }
        // Stored before the permission check so the permission-granted path can reopen the same
        // chooser.
        chooserIntent = intent;
        // With read storage permission the chooser opens at once; otherwise permission is
        // requested under the same code and onRequestPermissionsResult carries on. The context
        // must be an Activity for either cast.
        if (SystemParamsUtils.checkPermissions(storagePermissions, getContext())) {
            ((Activity) getContext()).startActivityForResult(Intent.createChooser(intent, ""), FILE_CHOOSER_REQUEST_CODE);
        } else {
            ActivityCompat.requestPermissions(((Activity) getContext()), storagePermissions, FILE_CHOOSER_REQUEST_CODE);
        }
    }

    /**
     * Runs once per instance from the constructors: empties the cache, injects ARouter fields,
     * sets WebSettings, installs both script bridges, the download listener and both clients, then
     * creates the recorder. Injection comes before any client is installed, so accountService is
     * set before url callbacks can use it.
     */
    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    private void initSettings() {
        // Passing true also deletes disk cache files, so each new instance starts without cached
        // resources.
        clearCache(true);
        ARouter.getInstance().inject(this);
        WebSettings settings = getSettings();
        settings.setAllowFileAccess(true);
        settings.setSupportZoom(true);
        settings.setUseWideViewPort(false);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
        settings.setDatabaseEnabled(true);
        settings.setJavaScriptEnabled(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        settings.setDomStorageEnabled(true);
        settings.setMediaPlaybackRequiresUserGesture(false);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setGeolocationEnabled(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(0);
        }
        // API 16 and above load images automatically; older versions leave image loading off.
        if (Build.VERSION.SDK_INT >= 16) {
            settings.setLoadsImagesAutomatically(true);
        } else {
            settings.setLoadsImagesAutomatically(false);
        }
        // Removes three interface names the platform may register on its own, leaving the bridges
        // added below.
        removeJavascriptInterface("searchBoxJavaBridge");
        removeJavascriptInterface("accessibility");
        removeJavascriptInterface("accessibilityTraversal");
        // Page scripts call WebViewNativeJavaScriptObject's annotated methods as
        // zqswreader.methodName(...).
        addJavascriptInterface(new WebViewNativeJavaScriptObject(), "zqswreader");
        requestFocusFromTouch();
        setScrollbarFadingEnabled(true);
        setScrollBarStyle(SCROLLBARS_INSIDE_OVERLAY);
        setDownloadListener(new H5WebView.FileDownLoadListener());
        setWebChromeClient(new MyWebChromeClient());
        // The client shows the progress bar when a page starts, hides it on finish or error,
        // routes SSL errors to a dialog, and decides which urls the view loads itself.
        setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (progressBar != null) {
                    progressBar.setVisibility(GONE);
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                if (progressBar != null) {
                    progressBar.setVisibility(VISIBLE);
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                if (progressBar != null) {
                    progressBar.setVisibility(GONE);
                }
            }

            @Override
            public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
                showSslErrorDialog(handler);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Non-web schemes go to other apps first and never reach the listener or the
                // append step.
                if (launchExternalIntent(view, url)) {
                    return true;
                }
                if (onWebViewChangedListener != null) {
                    onWebViewChangedListener.onUrlChanged(url);
                }

                // The listener above sees the url before any marker is appended.
                if (urlAppendEnabled) {
                    url = appendSojumpParam(url);
                }
                // A url carrying the marker is loaded explicitly and the override consumed; this
                // is how an appended url replaces the request, since returning false would load
                // the unmodified one.
                if (url.contains("sojumpparm")) {
                    view.loadUrl(url);
                    return true;
                }
                return super.shouldOverrideUrlLoading(view, url);
            }
        });

        // The recorder is wired after the clients; its listener is exposed under BRIDGE_NAME, and
        // each script it produces is run through loadUrl.
        webRecorder = new WebRecorder(getContext());
        addJavascriptInterface(new JSObject(webRecorder.jsListener), BRIDGE_NAME);
        webRecorder.setOnRecorderListener(new WebRecorder.OnRecorderListener() {
            @Override
            public void onScriptReady(String javascriptStr) {
                loadUrl(javascriptStr);
            }
        });
    }

    /**
     * For image hits, opens the "/nim/piczoom" route with the image url as "data"; other hit types
     * are ignored. bindLongClickListener registers it as the click listener, so it runs on each
     * performClick from onTouchEvent.
     */
    private void handleLongClick(View view) {
        HitTestResult result = getHitTestResult();
        if (result.getType() == HitTestResult.IMAGE_TYPE || result.getType() == HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
            String data = result.getExtra();
            if (!TextUtils.isEmpty(data)) {
                ARouter.getInstance()
                        .build("/nim/piczoom")
                        .withString("data", data)
                        .navigation();
            }
        }
    }

    /**
     * The host calls this from its own permission callback. The recorder sees every result first;
     * then the chooser and location codes are handled, and other codes do nothing more here.
     */
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        webRecorder.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (FILE_CHOOSER_REQUEST_CODE == requestCode) {
            // Granted only when the array is not empty and every entry is granted; an empty array
            // from an interrupted request counts as denied.
            boolean hash = grantResults.length > 0;
            for (int statu : grantResults) {
                if (statu != PackageManager.PERMISSION_GRANTED) {
                    hash = false;
                }
            }
            if (hash) {
                ((Activity) getContext()).startActivityForResult(Intent.createChooser(chooserIntent, ""), FILE_CHOOSER_REQUEST_CODE);
            } else {
                // On denial the pending upload callback is answered with null so the page is not
                // left waiting, and a toast reports the refusal.
                handleFileResult(null);
                Toast.makeText(getContext(), R.string.app_permission_denied, Toast.LENGTH_SHORT).show();
            }
        } else if (LOCATION_REQUEST_CODE == requestCode) {
            boolean hash = grantResults.length > 0;
            for (int statu : grantResults) {
                if (statu != PackageManager.PERMISSION_GRANTED) {
                    hash = false;
                    break;
                }
            }
            if (hash) {
                // Uses the activity from setActivity and reads only the last known GPS location,
                // without requesting a new fix; a null location gives status "1".
                LocationManager lm =
                        (LocationManager)
                                activity.getSystemService(Context.LOCATION_SERVICE);
                Location location =
                        lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                // The JSON text is passed as the argument of the page's locationCallback in a
                // javascript: url; success gives status "0" with longitude and latitude as
                // strings.
                String result = location == null ? "{\"status\":\"1\",\"msg\":\"定位失败\"}" : "{\"status\":\"0\",\"msg\":\"定位成功\",\"longitude\":\"" + location.getLongitude() + "\",\"latitude\":\"" + location.getLatitude() + "\"}\n";
                loadUrl("javascript:locationCallback(" + result + ")");
            } else {
                // A denied permission also reports status "1", with a message pointing at the
                // location permission.
                loadUrl("javascript:locationCallback(" + "{\"status\":\"1\",\"msg\":\"定位失败,请检查定位权限是否开启\"}" + ")");
            }
        }
    }

    /**
     * Lollipop and later remove cookies through the asynchronous calls and flush to storage; older
     * versions create the sync manager before getInstance, because getInstance needs a prior
     * createInstance.
     */
    public void clearCookies() {
        CookieManager cookieManager = CookieManager.getInstance();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            cookieManager.removeSessionCookies(null);
            cookieManager.removeAllCookies(null);
            cookieManager.flush();
        } else {
            cookieManager.removeSessionCookie();
            cookieManager.removeAllCookie();
            CookieSyncManager.createInstance(getContext());
            CookieSyncManager.getInstance().sync();
        }
    }

    /**
     * Sets two cookies on the host of the given url, the token from accountService and the server
     * address from HttpUtils, then allows third-party cookies for this view on Lollipop and later
     * and persists. A url with no host, such as "about:blank", sets no cookies but still persists.
     */
    public void syncCookies(String mUrl) {
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        String host = Uri.parse(mUrl).getHost();
        if (host != null) {
            // The cookie is written against the bare host string, not the full url.
            cookieManager.setCookie(host, String.format("dyttx_token=%s", accountService.getToken2()));
            cookieManager.setCookie(host, String.format("appServer=%s", HttpUtils.norsavik_url)); // 接口服务器
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            cookieManager.setAcceptThirdPartyCookies(this, true);
            cookieManager.flush();
        } else {
            CookieSyncManager.createInstance(getContext());
            CookieSyncManager.getInstance().sync();
        }
    }

    /**
     * Writes each raw cookie string against the url in list order, then persists; the list must
     * not be null, and an empty list only persists.
     */
    public void setCookies(String url, List<String> cookies) {
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        for (String cookie : cookies) {
            cookieManager.setCookie(url, cookie);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            cookieManager.flush();
        } else {
            CookieSyncManager.getInstance().sync();
        }
    }

    @Override
    public boolean canGoBack() {
        // While fullscreen video is showing this reports true, so the host's back handling calls
        // goBack, which leaves fullscreen instead of navigating.
        if (videoFullView != null && videoFullView.getVisibility() == View.VISIBLE) {
            return true;
        } else {
            return super.canGoBack();
        }
    }

    public OnWebViewChangedListener getOnWebViewChangedListener() {
        return onWebViewChangedListener;
    }

    @Override
    public void goBack() {
        // Back from fullscreen video undoes onShowCustomView; otherwise normal history navigation.
        if (videoFullView != null && videoFullView.getVisibility() == View.VISIBLE) {
            hideCustomView();
        } else {
            super.goBack();
        }
    }

    /**
     * Despite the name this sets the click listener, which onTouchEvent fires for short taps.
     */
    public void bindLongClickListener() {
        setOnClickListener(this::handleLongClick);
    }

    /**
     * 添加WJX反馈追标识
     */
    public String appendSojumpParam(String content) {
        if (content.contains("sojumpparm")) {
            return content;
        }
        String host = Uri.parse(content).getHost();
        host = host == null ? "" : host.toLowerCase();
        String[] labels = host.split("\\.");
        // The length check covers single-label hosts such as "localhost" and the empty host from
        // an unparseable url.
        boolean wjxHost = labels.length >= 2 && "wjx".equals(labels[labels.length - 2]);
        if (wjxHost || host.equals("survey.bookstore.example") || host.endsWith(".survey.bookstore.example")) {
            StringBuilder builder = new StringBuilder();
            if (content.contains("?")) {
                builder.append("&sojumpparm=");
            } else {
                builder.append("?sojumpparm=");
            }

            // The value is avatar url and phone joined by "@", with fixed defaults when either is
            // empty; for example avatar "a/b.png" and no phone give "a/b.png@unknown", encoded to
            // "a%2Fb.png%40unknown".
            String avatarPath = accountService.getAvatarUrl();
            if (TextUtils.isEmpty(avatarPath)) {
                avatarPath = "000000000";
            }
            String phone = accountService.getPhone();
            if (TextUtils.isEmpty(phone)) {
                phone = "unknown";
            }
            String values = avatarPath + "@" + phone;
            // UTF-8 is always supported, so the catch is not expected to run; if it did, the value
            // would be appended unencoded.
            try {
                values = URLEncoder.encode(values, "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            builder.append(values);
            content += builder.toString();
        }
        return content;
    }

    public void setActivity(AppCompatActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastTouchTime = System.currentTimeMillis();
                break;
            case MotionEvent.ACTION_UP:
                if (System.currentTimeMillis() - lastTouchTime <= 300L) {
                    //点击事件
                    super.performClick();
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(event);
    }

    public void setImageDownloadEnabled(boolean enabled) {
        this.imageDownloadEnabled = enabled;
    }

    public void setUrlAppendEnabled(boolean enabled) {
        this.urlAppendEnabled = enabled;
    }

    public void setOnWebViewChangedListener(OnWebViewChangedListener listener) {
        this.onWebViewChangedListener = listener;
    }

    public void setOnWebViewHideTitleListener(OnWebViewHideTitleListener listener) {
        this.onWebViewHideTitleListener = listener;
    }

    public void setOnWebViewReceiveTitleListener(OnWebViewReceiveTitleListener listener) {
        this.onWebViewReceiveTitleListener = listener;
    }

    /**
     * Optional; every use of the bar checks for null.
     */
    public void setProgressBar(ProgressBar progressBar) {
        this.progressBar = progressBar;
    }

    /**
     * Container for fullscreen video; onShowCustomView hides this view even when no container is
     * set, in which case the video view is not shown anywhere.
     */
    public void setVideoFullView(FrameLayout view) {
        this.videoFullView = view;
    }

    /**
     * Each SSL error handler needs one answer: "continue" calls proceed and "cancel" calls cancel,
     * and each button then dismisses the dialog.
     */
    public void showSslErrorDialog(final SslErrorHandler handler) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setMessage(R.string.notification_error_ssl_cert_invalid);
        builder.setPositiveButton(R.string.continue_visit, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                handler.proceed();
                dialog.dismiss();
            }
        });
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                handler.cancel();
                dialog.dismiss();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Undoes onShowCustomView: tells the WebView the custom view is hidden, empties and hides the
     * container, shows this view again, returns to portrait with the action bar, and clears
     * keep-screen-on.
     */
    protected void hideCustomView() {
        if (customViewCallback != null) {
            customViewCallback.onCustomViewHidden();
        }
        if (videoFullView != null) {
            videoFullView.removeAllViews();
            videoFullView.setVisibility(GONE);
        }
        this.setVisibility(VISIBLE);
        if (getContext() instanceof Activity) {
            ((Activity) getContext()).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            this.setScreenOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            ((Activity) getContext()).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    /**
     * 参数同{@link Activity#onActivityResult}
     */
    public void handleActivityResult(int requestCode, Intent intent) {
        // The host calls this from its activity result callback; a null intent means the chooser
        // was cancelled. Any request code other than FILE_CHOOSER_REQUEST_CODE also delivers null,
        // so forwarding an unrelated result cancels a pending upload.
        switch (requestCode) {
            case FILE_CHOOSER_REQUEST_CODE:
                if (intent != null) {
                    handleFileResult(intent.getData());
                } else {
                    handleFileResult(null);
                }
                break;
            default:
                handleFileResult(null);
                break;
        }
    }

    public void setScreenOrientation(int orientation) {
        // Only toggles the fullscreen flag and the support action bar; the orientation itself is
        // set by the callers. Non-AppCompat contexts and other orientation values leave everything
        // unchanged.
        if (!(getContext() instanceof AppCompatActivity)) {
            return;
        }
        AppCompatActivity activity = (AppCompatActivity) getContext();
        if (orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            if (activity.getSupportActionBar() != null)
                activity.getSupportActionBar().hide();
        } else if (orientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            if (activity.getSupportActionBar() != null)
                activity.getSupportActionBar().show();
        }
    }

    /**
     * Told each in-page url in shouldOverrideUrlLoading, after external schemes are filtered out
     * and before any marker is appended.
     */
    public interface OnWebViewChangedListener {
        void onUrlChanged(String url);
    }

    /**
     * Fired on the main thread when the page calls hideActivityTitle.
     */
    public interface OnWebViewHideTitleListener {
        void onHideTitle();
    }

    /**
     * Gets each page title from onReceivedTitle, posted to the main thread.
     */
    public interface OnWebViewReceiveTitleListener {
        void onReceiveTitle(String title);
    }

    /**
     * Methods called from page scripts as zqswreader; those that touch views, routes or activities
     * post to the main handler before acting.
     */
    private class WebViewNativeJavaScriptObject {

        @JavascriptInterface
        public void openAttachment(final String fileName, final String filePath) {
            //打开附件
            handler.post(() -> openAttachment2(fileName, filePath));
        }

        @JavascriptInterface
        public void setMediaPlaybackRequiresUserGesture(final boolean b) {
            //媒体播放需要用户交互
            handler.post(() -> setMediaPlayback(b));
        }

        @JavascriptInterface
        public void hideActivityTitle() {
            //隐藏Activity标题栏
            handler.post(() -> hideTitle());
        }

        /**
         * Type 1 opens the reader route and type 2 the audio route, each with the id as
         * "content_id"; any other type is ignored.
         */
        @JavascriptInterface
        public void setBookInfo(final String cid, final int type) {
            //设置书籍内容ID
            handler.post(() -> {
                if (type == 1) {
                    ARouter.getInstance()
                            .build("/reader/book")
                            .withString("content_id", String.valueOf(cid))
                            .navigation();
                } else if (type == 2) {
                    ARouter.getInstance()
                            .build("/app/audio")
                            .withString("content_id", String.valueOf(cid))
                            .navigation();
                }
            });
        }

        /**
         * With location permission the answer goes straight to locationCallback; otherwise
         * permission is requested and the answer comes later from onRequestPermissionsResult under
         * LOCATION_REQUEST_CODE. Needs setActivity to have been called.
         */
        @JavascriptInterface
        public void getCurrentLocation() {
            //获取当前位置
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (SystemParamsUtils.checkPermissions(locationPermissions, activity)) {
                        LocationManager lm =
                                (LocationManager)
                                        activity.getSystemService(Context.LOCATION_SERVICE);
                        Location location =
                                lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                        String result = location == null ? "{\"status\":\"1\",\"msg\":\"定位失败\"}" : "{\"status\":\"0\",\"msg\":\"定位成功\",\"longitude\":\"" + location.getLongitude() + "\",\"latitude\":\"" + location.getLatitude() + "\"}\n";
                        loadUrl("javascript:locationCallback(" + result + ")");
                    } else {
                        ActivityCompat.requestPermissions(((Activity) getContext()), locationPermissions, LOCATION_REQUEST_CODE);
                    }
                }
            });
        }

        @JavascriptInterface
        public void finishActivity() {
            //关闭Activity
            handler.post(() -> closeHostActivity());
        }

        /**
         * Opens the share board for the given link, icon, title and text; the result callback does
         * nothing.
         */
        @JavascriptInterface
        public void shareURL(final String url, final String title, final String description, final String picUrl) {
            //分享URL
            new UMShareBuilder(getContext())
                    .withUrl(url)
                    .withShareIcon(picUrl)
                    .withTitle(title)
                    .withContent(description)
                    .openShareBoard(result -> {
                    });
        }

        private void closeHostActivity() {
            Context context = getContext();
            if (context instanceof Activity) {
                ((Activity) context).finish();
            }
        }

        private void hideTitle() {
            if (onWebViewHideTitleListener != null) {
                onWebViewHideTitleListener.onHideTitle();
            }
        }

        /**
         * Image names are matched by suffix without regard to case, so "Photo.PNG" opens
         * "/nim/piczoom" with needSave false. Other files are cached by url: the key is the
         * absolute value of url.hashCode() as text, and it stores the downloaded path; a
         * remembered path whose file still exists opens "/app/tbs" directly, otherwise the file is
         * downloaded.
         */
        private void openAttachment2(String fileName, String url) {
            if (fileName.toLowerCase().endsWith("jpg")
                    || fileName.toLowerCase().endsWith("gif")
                    || fileName.toLowerCase().endsWith("jpeg")
                    || fileName.toLowerCase().endsWith("bmp")
                    || fileName.toLowerCase().endsWith("png")) {
                ARouter.getInstance().build("/nim/piczoom").withString("data", url)
                        .withBoolean("needSave", false)
                        .navigation(activity);
            } else {
                //尝试打开文件，如果没有则下载
                String lastAttachment = GlobalSharedPreferences.getInstance(activity).getSetting(String.valueOf(Math.abs(url.hashCode())));
                if (!TextUtils.isEmpty(lastAttachment) && FileUtils.fileExists(lastAttachment)) {
                    ARouter.getInstance().build("/app/tbs")
                            .withLong("file_id", Long.MAX_VALUE)
                            .withString("file_path", lastAttachment)
                            .navigation();
                } else {
                    // The hash prefix keeps equal file names from different urls apart; hash -123
                    // with "report.pdf" gives "123report.pdf". Math.abs of Integer.MIN_VALUE stays
                    // negative, so that one hash keeps its minus sign.
                    String name = Math.abs(url.hashCode()) + new File(fileName).getName();
                    String downloadDir = FileUtils.getDownloadDirPath(activity) + File.separator + name;
                    ProgressWindow pw = new ProgressWindow(activity);
                    pw.show();
                    // Progress callbacks arrive on the main thread and update the window text;
                    // RxLife ties the subscription to the activity so it is disposed when the
                    // activity ends.
                    RxHttp.get(url)
                            .asDownload(downloadDir, AndroidSchedulers.mainThread(), (Progress progress) -> {
                                pw.setProgressText("下载进度: " + progress.getProgress() + "%");
                            })
                            .as(RxLife.asOnMain(activity))
                            .subscribe((result) -> {
                                onDownloadFinished(pw, url, downloadDir, result);
                            }, (throwable) -> {
                                onDownloadFailed(pw, downloadDir, throwable);
                            });
                }
            }
        }

        /**
         * Records the path under the same key used in openAttachment2, so the next request for
         * this url skips the download, then after 100 ms dismisses the window and opens the
         * viewer.
         */
        private void onDownloadFinished(ProgressWindow pw, String url, String downloadDir, String result) throws Exception {
            pw.setProgressText("下载进度: 100%");
            GlobalSharedPreferences.getInstance(activity).setSetting(String.valueOf(Math.abs(url.hashCode())), downloadDir);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    pw.dismiss();
                    ARouter.getInstance().build("/app/tbs")
                            .withLong("file_id", Long.MAX_VALUE)
                            .withString("file_path", downloadDir)
                            .navigation(activity);
                }
            }, 100);
        }

        /**
         * Deletes the partial file; no path is recorded, so the next request for the url downloads
         * again.
         */
        private void onDownloadFailed(ProgressWindow pw, String downloadDir, Throwable throwable) throws Exception {
            pw.dismiss();
            FileUtils.deleteFile(downloadDir);
            Toast.makeText(activity, throwable.getMessage(), Toast.LENGTH_SHORT).show();
        }

        /**
         * Lets the page switch whether media needs a user gesture, overriding the false set in
         * initSettings.
         */
        private void setMediaPlayback(boolean b) {
            WebSettings webSettings = getSettings();
            webSettings.setMediaPlaybackRequiresUserGesture(b);
        }
    }

    private class FileDownLoadListener implements DownloadListener {

        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getContext().startActivity(intent);
        }
    }

    protected class MyWebChromeClient extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // Without a bar only the default handling runs; at 100 the bar is hidden, alongside
            // onPageFinished.
            if (progressBar == null) {
                super.onProgressChanged(view, newProgress);
                return;
            }
            progressBar.setProgress(newProgress);
            if (newProgress == 100) {
                progressBar.setVisibility(GONE);
            }
            super.onProgressChanged(view, newProgress);
        }

        @Override
        public void onReceivedTitle(WebView view, final String title) {
            super.onReceivedTitle(view, title);
            // Posted so the title listener always runs on the main thread.
            handler.post(() -> notifyTitle(title));
        }

        private void notifyTitle(final String title) {
            if (onWebViewReceiveTitleListener != null) {
                onWebViewReceiveTitleListener.onReceiveTitle(title);
            }
        }

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            // Stores the callback for hideCustomView, hides this view, puts the video view in the
            // container, forces landscape with fullscreen and hidden action bar, and keeps the
            // screen on; hideCustomView reverses each step.
            customViewCallback = callback;
            H5WebView.this.setVisibility(GONE);
            if (videoFullView != null) {
                videoFullView.addView(view);
                videoFullView.setVisibility(VISIBLE);
            }
            if (getContext() instanceof Activity) {
                ((Activity) getContext()).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                H5WebView.this.setScreenOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                ((Activity) getContext()).getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
        }

        @Override
        public void onHideCustomView() {
            hideCustomView();
        }

        /**
         * Entry points for older WebView versions that pass one accept type string; the callback
         * is stored and the shared chooser opened.
         */
        public void openUploadChooser(ValueCallback<Uri> message, String acceptType, String capture) {
            uploadMessage = message;
            H5WebView.this.openFileChooser(new String[]{acceptType});
        }

        public void openFileChooser(ValueCallback<Uri> message, String acceptType, String capture) {
            openUploadChooser(message, acceptType, capture);
        }

        @Override
        @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
            // An earlier pending callback is answered with null before being replaced, so it is
            // not left without an answer. Returning true tells the WebView this view will answer
            // the new callback.
            if (fileUploadCallback != null) {
                fileUploadCallback.onReceiveValue(null);
            }
            fileUploadCallback = filePathCallback;
            H5WebView.this.openFileChooser(fileChooserParams.getAcceptTypes());
            return true;
        }

        @Override
        public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
            // the page gets the location only when the user allows it
            new AlertDialog.Builder(getContext())
                    .setMessage(getContext().getString(R.string.web_location_ask, origin))
                    .setPositiveButton(R.string.confirm, (dialog, which) -> callback.invoke(origin, true, false))
                    .setNegativeButton(R.string.cancel, (dialog, which) -> callback.invoke(origin, false, false))
                    .setOnCancelListener(dialog -> callback.invoke(origin, false, false))
                    .show();
            // The dialog gives the answer, with retain false, so the origin is asked again on the
            // next request; cancelling the dialog counts as a refusal.
            super.onGeolocationPermissionsShowPrompt(origin, callback);
        }
    }
}
