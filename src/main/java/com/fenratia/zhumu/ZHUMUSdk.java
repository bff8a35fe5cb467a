/*
 * Process-wide facade over the Zoom SDK singleton that schedules SDK initialization on a Handler,
 * counts attempts, and relays initialization and login/logout results to caller-supplied ZHUMU
 * listeners. Initialization flows from initSDK to a delayed runnable, then to one of the private
 * initZOOMSDK overloads and on to ZoomSDK.initialize. The SDK's callback comes back through
 * onZHUMUSdkInitializeResult to the listener stored last. Service getters lazily create and cache
 * their wrappers, two of them only once the SDK is initialized. Several query and setting methods
 * short-circuit to null, false or a no-op until then. The attempt counter, handler, listeners and
 * cached services are fields of the one instance from getInstance.
 */
package com.fenratia.zhumu;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.zipow.videobox.ptapp.PTApp;

import java.util.Locale;

import us.zoom.sdk.ZoomSDK;
import us.zoom.sdk.ZoomSDKAuthenticationListener;
import us.zoom.sdk.ZoomSDKInitializeListener;

public class ZHUMUSdk implements ZHUMUSdkInitializeListener,ZoomSDKAuthenticationListener {
    private final static String TAG = ZHUMUSdk.class.getName();
    private final static String VERSION = "4.4.55968.0904";
    /**
     * Lazily created by getInstance and shared by every caller of it.
     */
    static ZHUMUSdk mYsxSDK;
    /**
     * Incremented when a posted attempt actually runs initZOOMSDK, not when initSDK is called;
     * never reset, it chooses the retry delay and stops new attempts once above 1000.
     */
    int initCount = 0;
    /**
     * Created on the first initSDK call with no Looper argument, so it posts to the Looper of that
     * calling thread, which therefore needs one.
     */
    Handler mHandler;
    private Context mContext;
    /**
     * Overwritten on every initialization attempt; both the SDK callback and the
     * already-initialized shortcut report to whichever listener was stored last.
     */
    ZHUMUSdkInitializeListener mSDKInitializeListener;
    ZHUMUSdkAuthenticationListener mSDKAuthenticationListener;
    /**
     * Cached wrappers, created by the first getter call that passes its checks and reused
     * afterwards.
     */
    ZHUMUMeetingService mMeetingService = null;
    ZHUMUPreMeetingService mPreMeetingService = null;
    ZHUMUInMeetingService mInMeetingService = null;
    ZHUMUMeetingSettingsHelper mMeetingSettingsHelper = null;
    /**
     * Only set on the params-based initialization path.
     */
    ZHUMUSDKInitParams mSDKInitParams;

    /**
     * Synchronized so concurrent first calls still create a single instance.
     */
    public static synchronized ZHUMUSdk getInstance() {
        if (mYsxSDK == null) {
            mYsxSDK = new ZHUMUSdk();
        }

        return mYsxSDK;
    }

    /**
     * Runs on the handler's thread after the delay chosen in initSDK; chgappkey goes straight to
     * ZoomSDK.initialize, and initSDK always passes true.
     */
    private void initZOOMSDK(Context context, String key, String secret, String domain,
                             final boolean chgappkey, final ZHUMUSdkInitializeListener listener) {
        initCount++;
        this.mSDKInitializeListener = listener;
        ZoomSDK zoomSdk = ZoomSDK.getInstance();
        if (!zoomSdk.isInitialized()) {
            zoomSdk.initialize(context, key, secret, domain, chgappkey, new ZoomSDKInitializeListener() {
                /**
                 * @param errorCode,see {@link us.zoom.sdk.ZoomError}.
                 * @param internalErrorCode  return internal error code when errorCode equals {@link us.zoom.sdk.ZoomError#ZOOM_ERROR_INTERNAL}
                 */
                public void onZoomSDKInitializeResult(int errorCode, int internalErrorCode) {
                    ZHUMUSdk.this.onZHUMUSdkInitializeResult(errorCode, internalErrorCode);
                }
            });
            // The result arrives asynchronously through the anonymous listener, which forwards to
            // onZHUMUSdkInitializeResult.
            return;
        }
        Log.w(TAG, "SDK is already initialized :!!!");
        // An already initialized SDK is reported as success (0, 0) straight to the listener,
        // bypassing the logging in onZHUMUSdkInitializeResult.
        this.mSDKInitializeListener.onZHUMUSdkInitializeResult(0, 0);
    }

    /**
     * Same flow as the key/secret overload, but credentials and options come from params, which is
     * also kept in mSDKInitParams.
     */
    private void initZOOMSDK(Context context, final ZHUMUSdkInitializeListener listener, ZHUMUSDKInitParams params) {
        initCount++;
        this.mSDKInitializeListener = listener;
        mSDKInitParams = params;
        ZoomSDK zoomSdk = ZoomSDK.getInstance();
        if (!zoomSdk.isInitialized()) {
            zoomSdk.initialize(context, new ZoomSDKInitializeListener() {
                /**
                 * @param errorCode,see {@link us.zoom.sdk.ZoomError}.
                 * @param internalErrorCode  return internal error code when errorCode equals {@link us.zoom.sdk.ZoomError#ZOOM_ERROR_INTERNAL}
                 */
                public void onZoomSDKInitializeResult(int errorCode, int internalErrorCode) {
                    ZHUMUSdk.this.onZHUMUSdkInitializeResult(errorCode, internalErrorCode);
                }
            }, mSDKInitParams);
            return;
        }
        Log.w(TAG, "SDK is already initialized :!!!");
        this.mSDKInitializeListener.onZHUMUSdkInitializeResult(0, 0);
    }
    private ZHUMUSdk setImListener() {
        return getInstance();
    }

    /**
     * Only one ZHUMU listener is held; this object itself is registered with the SDK and forwards
     * login and logout results to it.
     */
    public void addZhuMuAuthenticationListener(ZHUMUSdkAuthenticationListener listener) {
        mSDKAuthenticationListener = listener;
        ZoomSDK zoomSdk = ZoomSDK.getInstance();
        if (zoomSdk != null) {
            zoomSdk.addAuthenticationListener(this);
        }
    }

    public String getDomain() {
        ZoomSDK zoomSdk = ZoomSDK.getInstance();
        if (zoomSdk.isInitialized()) {
            return zoomSdk.getDomain();
        }
        return null;
    }

    /**
     * Unlike getMeetingService, this creates the wrapper without checking initialization.
     */
    public ZHUMUInMeetingService getInMeetingService() {
        if (mInMeetingService == null) {
            mInMeetingService = new ZHUMUInMeetingServiceImpl();
        }
        return mInMeetingService;
    }

    public ZHUMUMeetingService getMeetingService() {
        // Before initialization this returns null and creates nothing, so the cached wrapper only
        // exists after a call made post-initialization.
        if (!isInitialized()) {
            return null;
        }
        if (mMeetingService == null) {
            mMeetingService = new ZHUMUMeetingServiceImpl(this);
        }
        return mMeetingService;
    }

    public ZHUMUMeetingSettingsHelper getMeetingSettingsHelper() {
        if (mMeetingSettingsHelper == null) {
            mMeetingSettingsHelper = new ZHUMUMeetingSettingsHelperImpl();
        }
        return mMeetingSettingsHelper;
    }

    public ZHUMUPreMeetingService getPreMeetingService() {
        // Both conditions are rechecked on every call, even once the wrapper is cached, so after a
        // logout this returns null while the cached instance is kept for later.
        if (!isInitialized() || !PTApp.getInstance().isWebSignedOn()) {
            Log.e(TAG, "ZoomSdk not initialized or User not login!");
            return null;
        }
        if (mPreMeetingService == null) {
            mPreMeetingService = new ZHUMUPreMeetingServiceImpl();
        }
        return mPreMeetingService;
    }

    public String getPreferenceKeyIsAppVerified() {
        ZoomSDK zoomSdk = ZoomSDK.getInstance();
        if (zoomSdk.isInitialized()) {
            return zoomSdk.getPreferenceKeyIsAppVerified();
        }
        return null;
    }

    public String getPreferenceKeyLastVerifiedAppKey() {
        ZoomSDK zoomSdk = ZoomSDK.getInstance();
        if (zoomSdk.isInitialized()) {
            return zoomSdk.getPreferenceKeyLastVerifiedAppKey();
        }
        return null;
    }

    public String getPreferenceKeyLastVerifiedAppSecret() {
        ZoomSDK zoomSdk = ZoomSDK.getInstance();
        if (zoomSdk.isInitialized()) {
            return zoomSdk.getPreferenceKeyLastVerifiedAppSecret();
        }
        return null;
    }

    /**
     * Forwards without an initialization check, as does setSdkLocale.
     */
    public Locale getSdkLocale(Context context) {
        return ZoomSDK.getInstance().getSdkLocale(context);
    }

    public String getVersion(Context context) {
        ZoomSDK zoomSdk = ZoomSDK.getInstance();
        if (zoomSdk.isInitialized()) {
            return zoomSdk.getVersion(context);
        }
        return null;
    }

    /**
     * The count is checked when the attempt is posted, so calls made before earlier runnables run
     * all see the same count. Example: with initCount 4 the attempt is posted with a 200 ms delay;
     * when it runs, initCount becomes 5, so the next call waits 1000 ms. Above 1000 the call is
     * logged and dropped, and the listener never hears back.
     */
    public void initSDK(final Context context, final String key, final String secret, final String domain, final ZHUMUSdkInitializeListener listener) {
        // The runnable reads mContext when it runs, so a later initSDK call's context replaces
        // this one for any attempt still pending.
        this.mContext = context;
        if (this.initCount > 1000) {
            Log.w(TAG, "SDK is initialized " + this.initCount + " times !!!");
            return;
        } else if (null == this.mHandler) {
            this.mHandler = new Handler();
        }
        if (initCount >= 5) {
            this.mHandler.postDelayed(new Runnable() {
                public void run() {
                    ZHUMUSdk.this.initZOOMSDK(ZHUMUSdk.this.mContext, key, secret, domain, true, listener);
                }
            }, 1000);
        } else if (initCount < 5) {
            this.mHandler.postDelayed(new Runnable() {
                public void run() {
                    ZHUMUSdk.this.initZOOMSDK(ZHUMUSdk.this.mContext, key, secret, domain, true, listener);
                }
            }, 200);
        }
    }

    public boolean isDeviceSupported(Context context) {
        ZoomSDK zoomSdk = ZoomSDK.getInstance();
        if (zoomSdk.isInitialized()) {
            return zoomSdk.isDeviceSupported(context);
        }
        return false;
    }

    /**
     * Reads the SDK's own state, so it reflects initialization however it happened.
     */
    public boolean isInitialized() {
        return ZoomSDK.getInstance().isInitialized();
    }

    public boolean isLoggedIn() {
        return ZoomSDK.getInstance().isLoggedIn();
    }

    /**
     * Every initialization result from the SDK callbacks passes through here; the listener is not
     * null-checked, so initSDK needs a non-null listener.
     */
    public void onZHUMUSdkInitializeResult(int errorCode, int internalErrorCode) {
        Log.i(TAG, "SDKInitializeResult, errorCode=" + errorCode + ", internalErrorCode=" + internalErrorCode);
        this.mSDKInitializeListener.onZHUMUSdkInitializeResult(errorCode, internalErrorCode);
    }

    @Override
    public void onZoomSDKLoginResult(long result) {
        // Forwards with no null check, so an authentication listener must be stored before the SDK
        // delivers login or logout results.
        mSDKAuthenticationListener.onZhuMuSDKLoginResult(result);
    }

    @Override
    public void onZoomSDKLogoutResult(long result) {
        mSDKAuthenticationListener.onZhuMuSDKLogoutResult(result);
    }

    @Override
    public void onZoomIdentityExpired() {

    }

    /**
     * Unregisters this object from the SDK, after which login and logout results are no longer
     * forwarded.
     */
    public void removeZhuMuAuthenticationListener(ZHUMUSdkAuthenticationListener listener) {
        mSDKAuthenticationListener = listener;
        ZoomSDK zoomSdk = ZoomSDK.getInstance();
        if (zoomSdk != null) {
            zoomSdk.removeAuthenticationListener(this);
        }
    }

    /**
     * No initialization check here, unlike setOneDriveClientId, which returns false before
     * initialization.
     */
    public boolean setBoxAppKeyPair(Context context, String boxClientId, String boxRedirectURL) {
        return ZoomSDK.getInstance().setBoxAppKeyPair(context, boxClientId, boxRedirectURL);
    }

    /**
     * Silently ignored before initialization.
     */
    public void setDomain(String domain) {
        ZoomSDK zoomSdk = ZoomSDK.getInstance();
        if (zoomSdk.isInitialized()) {
            zoomSdk.setDomain(domain);
        }
    }

    public boolean setDropBoxAppKeyPair(Context context, String boxClientId, String boxRedirectURL) {
        return ZoomSDK.getInstance().setDropBoxAppKeyPair(context, boxClientId, boxRedirectURL);
    }

    public boolean setOneDriveClientId(Context context, String clientId) {
        ZoomSDK zoomSdk = ZoomSDK.getInstance();
        if (zoomSdk.isInitialized()) {
            return zoomSdk.setOneDriveClientId(context, clientId);
        }
        return false;
    }

    public void setSdkLocale(Context context, Locale locale) {
        ZoomSDK.getInstance().setSdkLocale(context, locale);
    }

    /**
     * Returns the SDK's integer result code unchanged.
     */
    public int tryAutoLogin() {
        return ZoomSDK.getInstance().tryAutoLoginZoom();
    }

    /**
     * A no-op before initialization.
     */
    public void verifyApp(String key, String secret, boolean chgappkey) {
        ZoomSDK zoomSdk = ZoomSDK.getInstance();
        if (zoomSdk.isInitialized()) {
            zoomSdk.verifyApp(key, secret, chgappkey);
        }
    }

    /**
     * The outcome also arrives later through onZoomSDKLoginResult, which relays it to the stored
     * authentication listener.
     */
    public int zmlogin(String email, String password) {
        return ZoomSDK.getInstance().loginWithZoom(email, password);
    }

    public boolean zmlogout() {
        return ZoomSDK.getInstance().logoutZoom();
    }
    /**
     * Variant that passes the SDK log switch and log size limit to ZoomSDK.initialize; there is no
     * chgappkey on this path.
     */
    private void initZOOMSDK(Context context, String appKey, String appSecret, String webDomain,  final ZHUMUSdkInitializeListener listener,boolean enableLog, int logSize) {
        initCount++;
        this.mSDKInitializeListener = listener;
        ZoomSDK zoomSdk = ZoomSDK.getInstance();
        if (!zoomSdk.isInitialized()) {
            zoomSdk.initialize(context, appKey, appSecret, webDomain,
                    new ZoomSDKInitializeListener() {
                        /**
                         * @param errorCode,see {@link us.zoom.sdk.ZoomError}.
                         * @param internalErrorCode  return internal error code when errorCode equals {@link us.zoom.sdk.ZoomError#ZOOM_ERROR_INTERNAL}
                         */
                        public void onZoomSDKInitializeResult(int errorCode, int internalErrorCode) {

                            ZHUMUSdk.this.onZHUMUSdkInitializeResult(errorCode, internalErrorCode);
                        }
                    }, enableLog, logSize);
            return;
        }
        Log.w(TAG, "SDK is already initialized :!!!");
        this.mSDKInitializeListener.onZHUMUSdkInitializeResult(0, 0);
    }
    //enableLog: 是否打开SDK内部日志；logSize: 日志文件大小限制
    public void initSDK(final Context context, final String appKey, final String appSecret, final String webDomain, final ZHUMUSdkInitializeListener listener, final boolean enableLog, final int logSize) {
        // Same scheduling, counting and 1000-attempt cap as the key/secret initSDK; only the
        // private initializer it posts differs.
        this.mContext = context;
        if (this.initCount > 1000) {
            Log.w(TAG, "SDK is initialized " + this.initCount + " times !!!");
            return;
        } else if (null == this.mHandler) {
            this.mHandler = new Handler();
        }
        if (initCount >= 5) {
            this.mHandler.postDelayed(new Runnable() {
                public void run() {
                    ZHUMUSdk.this.initZOOMSDK(ZHUMUSdk.this.mContext, appKey, appSecret, webDomain, listener,enableLog,logSize);
                }
            }, 1000);
        } else if (initCount < 5) {
            this.mHandler.postDelayed(new Runnable() {
                public void run() {
                    ZHUMUSdk.this.initZOOMSDK(ZHUMUSdk.this.mContext, appKey, appSecret, webDomain, listener,enableLog,logSize);
                }
            }, 200);
        }
    }
    /**
     * Third entry point with the same scheduling rules; params is captured by the runnable and
     * only stored once the attempt runs.
     */
    public void initSDK(final Context context, final ZHUMUSdkInitializeListener listener, final ZHUMUSDKInitParams params) {
        this.mContext = context;
        if (this.initCount > 1000) {
            Log.w(TAG, "SDK is initialized " + this.initCount + " times !!!");
            return;
        } else if (null == this.mHandler) {
            this.mHandler = new Handler();
        }
        if (initCount >= 5) {
            this.mHandler.postDelayed(new Runnable() {
                public void run() {
                    ZHUMUSdk.this.initZOOMSDK(ZHUMUSdk.this.mContext, listener, params);
                }
            }, 1000);
        } else if (initCount < 5) {
            this.mHandler.postDelayed(new Runnable() {
                public void run() {
                    ZHUMUSdk.this.initZOOMSDK(ZHUMUSdk.this.mContext, listener, params);
                }
            }, 200);
        }
    }
}
