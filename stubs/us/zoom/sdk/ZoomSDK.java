// Stand-in for the meeting SDK (us.zoom.sdk), which no registry serves: initialising with the app's key, signing in
// to the meeting cloud, the scheduled-meeting and the meeting services. Video, audio and the SDK's own meeting
// screens are not rebuilt.
package us.zoom.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class ZoomSDK {

    private static ZoomSDK instance;

    private final List<ZoomSDKAuthenticationListener> authListeners = new CopyOnWriteArrayList<>();
    private boolean initialized;
    private String appKey;
    private String appSecret;
    private String domain;
    private Locale locale;
    private String zcode;
    private PreMeetingService preMeetingService;
    private MeetingService meetingService;

    public static synchronized ZoomSDK getInstance() {
        if (instance == null) {
            instance = new ZoomSDK();
        }
        return instance;
    }

    public boolean isInitialized() {
        return initialized;
    }

    public void initialize(Context context, String key, String secret, String domain, boolean chgappkey,
                           ZoomSDKInitializeListener listener) {
        initialize(context, key, secret, domain, listener, false, 0);
    }

    public void initialize(Context context, ZoomSDKInitializeListener listener, ZoomSDKInitParams params) {
        initialize(context, params.appKey, params.appSecret, params.domain, listener, params.enableLog, params.logSize);
    }

    /**
     * Takes the app's key and secret, which every call to the cloud carries, and the web domain; without them it
     * reports ZOOM_ERROR_INVALID_ARGUMENTS. The result comes on the main thread.
     */
    public void initialize(Context context, String key, String secret, String domain, ZoomSDKInitializeListener listener,
                           boolean enableLog, int logSize) {
        int error = ZoomError.ZOOM_ERROR_INVALID_ARGUMENTS;
        if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(secret) && !TextUtils.isEmpty(domain)) {
            appKey = key;
            appSecret = secret;
            this.domain = domain;
            initialized = true;
            error = ZoomError.ZOOM_ERROR_SUCCESS;
        }
        int result = error;
        new Handler(Looper.getMainLooper()).post(() -> listener.onZoomSDKInitializeResult(result, 0));
    }

    public void addAuthenticationListener(ZoomSDKAuthenticationListener listener) {
        if (!authListeners.contains(listener)) {
            authListeners.add(listener);
        }
    }

    public void removeAuthenticationListener(ZoomSDKAuthenticationListener listener) {
        authListeners.remove(listener);
    }

    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public String getPreferenceKeyIsAppVerified() {
        return "zoom_sdk_app_verified";
    }

    public String getPreferenceKeyLastVerifiedAppKey() {
        return "zoom_sdk_last_app_key";
    }

    public String getPreferenceKeyLastVerifiedAppSecret() {
        return "zoom_sdk_last_app_secret";
    }

    public Locale getSdkLocale(Context context) {
        return locale != null ? locale : context.getResources().getConfiguration().getLocales().get(0);
    }

    public void setSdkLocale(Context context, Locale locale) {
        this.locale = locale;
    }

    public String getVersion(Context context) {
        return "stand-in";
    }

    public boolean isDeviceSupported(Context context) {
        return true;
    }

    /**
     * No cloud drives here: the stand-in takes no keys for them.
     */
    public boolean setBoxAppKeyPair(Context context, String clientId, String redirectUrl) {
        return false;
    }

    public boolean setDropBoxAppKeyPair(Context context, String clientId, String redirectUrl) {
        return false;
    }

    public boolean setOneDriveClientId(Context context, String clientId) {
        return false;
    }

    public void verifyApp(String key, String secret, boolean chgappkey) {
        if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(secret)) {
            appKey = key;
            appSecret = secret;
        }
    }

    public boolean isLoggedIn() {
        return zcode != null;
    }

    /**
     * No sign-in is kept between runs: there is nothing to sign in again with.
     */
    public int tryAutoLoginZoom() {
        return isLoggedIn() ? ZoomError.ZOOM_ERROR_SUCCESS : ZoomError.ZOOM_ERROR_AUTHRET_FAILED;
    }

    /**
     * Signs in with the meeting account's login name and password; the listeners get the result (0 is success).
     */
    public int loginWithZoom(String userName, String password) {
        if (!initialized || TextUtils.isEmpty(userName) || TextUtils.isEmpty(password)) {
            return ZoomError.ZOOM_ERROR_INVALID_ARGUMENTS;
        }
        Map<String, String> fields = fields();
        fields.put("loginname", userName);
        fields.put("password", password);
        ZoomCloud.call(domain, "sdk/login", fields, (body, error) -> {
            zcode = error == 0 ? body.getAsJsonObject().get("zcode").getAsString() : null;
            for (ZoomSDKAuthenticationListener listener : authListeners) {
                listener.onZoomSDKLoginResult(error == 0 ? ZoomError.ZOOM_ERROR_SUCCESS : ZoomError.ZOOM_ERROR_AUTHRET_FAILED);
            }
        });
        return ZoomError.ZOOM_ERROR_SUCCESS;
    }

    public boolean logoutZoom() {
        if (zcode == null) {
            return false;
        }
        zcode = null;
        new Handler(Looper.getMainLooper()).post(() -> {
            for (ZoomSDKAuthenticationListener listener : authListeners) {
                listener.onZoomSDKLogoutResult(ZoomError.ZOOM_ERROR_SUCCESS);
            }
        });
        return true;
    }

    public PreMeetingService getPreMeetingService() {
        if (!initialized) {
            return null;
        }
        if (preMeetingService == null) {
            preMeetingService = new PreMeetingServiceImpl(this);
        }
        return preMeetingService;
    }

    public MeetingService getMeetingService() {
        if (!initialized) {
            return null;
        }
        if (meetingService == null) {
            meetingService = new MeetingService(this);
        }
        return meetingService;
    }

    /**
     * The fields every call to the cloud carries: the app's key and secret.
     */
    Map<String, String> fields() {
        Map<String, String> fields = new HashMap<>();
        fields.put("api_key", appKey);
        fields.put("api_secret", appSecret);
        return fields;
    }

    String domain() {
        return domain;
    }

    /**
     * The signed-in user's zcode, null when no one is signed in.
     */
    String zcode() {
        return zcode;
    }
}
