/*
 * Connects a web page to native audio recording, playback and upload. Page commands arrive through
 * jsListener. Each status change goes back as a "javascript:window.zqreader.<callback>(...)"
 * string passed to OnRecorderListener.onScriptReady. Recording and upload first check RECORD_AUDIO
 * and READ_EXTERNAL_STORAGE; when either is missing they request both from the Activity and resume
 * only in onRequestPermissionsResult. The Recorder is created lazily on the first recording, so
 * playback or stop commands before that report an error state. Uploads always send the file at
 * uploadPath to the URL supplied by the page.
 */
package com.norsavik.android.libarch.ui.widgets.recorder;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import com.norsavik.android.libarch.R;
import com.norsavik.android.libarch.utils.SystemParamsUtils;

import java.util.Locale;

public class WebRecorder {

    private Context  context;
    //录音,回放器
    public  Recorder recorder;
    //上传文件
    public  Uploader uploader;
    /**
     * The listener built by initJsListener is the only way page commands reach the private
     * recording, playback and upload methods.
     */
    public  JSObject.Listener jsListener;
    //上传录音路径
    private String   uploadUrl;
    private String   uploadPath;


    private static final String JS_BRIDGE_NAME    = "zqreader";
    private static final String RECORD_CALLBACK   = "recordCallback";
    private static final String PLAY_CALLBACK     = "playCallback";
    private static final String UPLOAD_CALLBACK   = "uploadCallback";

    /**
     * Each callback name has its own numbering of status values, so the same number means
     * different things in recordCallback, playCallback and uploadCallback.
     */
    private static final int RECORD_STAT_START  = 0;
    private static final int RECORD_STAT_STOP   = 1;
    private static final int RECORD_STAT_ERROR  = 2;

    private static final int PLAY_STAT_START    = 0;
    private static final int PLAY_STAT_PAUSE    = 1;
    private static final int PLAY_STAT_COMPLETE = 2;
    private static final int PLAY_STAT_ERROR    = 3;

    private static final int UPLOAD_STAT_START    = 0;
    private static final int UPLOAD_STAT_SUCCESS  = 1;
    private static final int UPLOAD_STAT_ERROR    = 2;

    //上传请求编码
    private static final int REQUEST_CODE_UPLOAD  = 1001;
    //录制请求编码
    private static final int REQUEST_CODE_RECORD  = 1002;
    private static final String[] PERMISSIONS = {
                    Manifest.permission.RECORD_AUDIO,
                    Manifest.permission.READ_EXTERNAL_STORAGE
    };

    private OnRecorderListener recorderListener;

    public WebRecorder(Context context) {
        this.context = context;
        // Upload always sends this fixed file inside the directory that Recorder reports.
        this.uploadPath = Recorder.getRecordDir(context) + "/upload.amr";
        initJsListener();
    }

    /**
     * dispatchStat(RECORD_CALLBACK, 1) builds "javascript:window.zqreader.recordCallback(1)". The
     * script is dropped silently when no listener has been set.
     */
    private void dispatchStat(String methodName, int status) {
        StringBuffer sb = new StringBuffer();
        sb.append("javascript:window.").append(JS_BRIDGE_NAME).append(".").append(methodName).append("(").append(status).append(")");
        if (recorderListener != null) {
            recorderListener.onScriptReady(sb.toString());
        }
    }

    /**
     * The escaped result goes inside single quotes. Status 1 with id "42" gives
     * "javascript:window.zqreader.uploadCallback(1,'42')".
     */
    private void dispatchStatWithId(String methodName, int status, String result) {
        StringBuffer sb = new StringBuffer();
        sb.append("javascript:window.").append(JS_BRIDGE_NAME).append(".").append(methodName).append("(").append(status).append(",")
            .append("'").append(escapeJsString(result)).append("'").append(")");
        if (recorderListener != null) {
            recorderListener.onScriptReady(sb.toString());
        }
    }

    private static String escapeJsString(String value) {
        if (value == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')
                            || c == '-' || c == '_' || c == '.') {
                sb.append(c);
            } else {
                sb.append(String.format(Locale.US, "\\u%04x", (int) c));
            }
        }
        return sb.toString();
    }

    private void startRecord() {
        if (SystemParamsUtils.checkPermissions(PERMISSIONS, context)) {
            ensureRecorder();
            recorder.startRecord();
        } else {
            // context must be an Activity at this point, or the cast throws ClassCastException.
            // Recording then starts only when the result for REQUEST_CODE_RECORD comes back.
            ActivityCompat.requestPermissions((Activity) context, PERMISSIONS, REQUEST_CODE_RECORD);
        }
    }

    private void initJsListener() {

        JSObject.Listener jsListener = new JSObject.Listener() {
            @Override
            public void onStartPlay() {
                // recorder stays null until the first recording starts, so playing before that
                // sends PLAY_STAT_ERROR (3) to the page.
                if (recorder != null) {
                    recorder.startPlay();
                } else {
                    notifyPlay(PLAY_STAT_ERROR);
                }
            }

            @Override
            public void onPausePlay() {
                if (recorder != null) {
                    recorder.pause();
                } else {
                    notifyPlay(PLAY_STAT_ERROR);
                }
            }

            @Override
            public void onStartRecord() {
                startRecord();
            }

            @Override
            public void onStopPlay() {
                if (recorder != null) {
                    recorder.stopPlay();
                } else {
                    notifyPlay(PLAY_STAT_ERROR);
                }
            }

            @Override
            public void onStopRecord() {
                if (recorder != null) {
                    recorder.stopRecord();
                } else {
                    notifyRecord(RECORD_STAT_ERROR);
                }
            }

            @Override
            public void onStartUpload(String path) {
                uploadUrl = path;
                // Both permissions are required here as well, so a denied microphone also blocks
                // uploads.
                if (SystemParamsUtils.checkPermissions(PERMISSIONS, context)) {
                    startUpload(uploadUrl);
                } else {
                    ActivityCompat.requestPermissions((Activity) context, PERMISSIONS, REQUEST_CODE_UPLOAD);
                }
            }
        };
        this.jsListener = jsListener;

    }

    /**
     * Creates the recorder once and reuses it afterwards. Its callbacks are mapped to the status
     * codes above, so the page sees the recorder's own events, not only command results.
     */
    private void ensureRecorder() {
        if (recorder == null) {
            recorder = new Recorder(context, new Recorder.RecordCallback() {
                @Override
                public void onRecordError() {
                    notifyRecord(RECORD_STAT_ERROR);
                }

                @Override
                public void onRecordStop() {
                    notifyRecord(RECORD_STAT_STOP);
                }

                @Override
                public void onStart() {
                    notifyRecord(RECORD_STAT_START);
                }
            }, new Recorder.PlayCallback() {
                @Override
                public void onPlayError() {
                    notifyPlay(PLAY_STAT_ERROR);
                }

                @Override
                public void onPlayComplete() {
                    notifyPlay(PLAY_STAT_COMPLETE);
                }

                @Override
                public void onPause() {
                    notifyPlay(PLAY_STAT_PAUSE);
                }

                @Override
                public void onStart() {
                    notifyPlay(PLAY_STAT_START);
                }
            });
        }
    }

    private void notifyPlay(int state) {
        dispatchStat(PLAY_CALLBACK, state);
    }

    private void notifyRecord(int state) {
        dispatchStat(RECORD_CALLBACK, state);
    }

    /**
     * START is sent before the uploader exists or a task is queued, so the page sees it even when
     * the upload fails at once. The single Uploader is reused, so later uploads share its worker
     * thread and callback.
     */
    private void startUpload(String url) {
        notifyUpload(UPLOAD_STAT_START, null);
        if (uploader == null) {
            uploader = new Uploader(new Uploader.Callback() {
                @Override
                public void onSuccess(String voiceId) {
                    notifyUpload(UPLOAD_STAT_SUCCESS, voiceId);
                }

                @Override
                public void onError() {
                    notifyUpload(UPLOAD_STAT_ERROR, null);
                }
            });
        }
        uploader.uploadFile(url, uploadPath);
    }

    private void notifyUpload(int status, String id) {

        // Start and error pass null, and a success with no id passes ""; in every one of these
        // cases the page receives ''.
        if (TextUtils.isEmpty(id)) {
            dispatchStatWithId(UPLOAD_CALLBACK, status, "");
        } else {
            dispatchStatWithId(UPLOAD_CALLBACK, status, id);
        }
    }

    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                    @NonNull int[] grantResults) {
        boolean uploadRequest = requestCode == REQUEST_CODE_UPLOAD;
        boolean recordRequest = requestCode == REQUEST_CODE_RECORD;
        if (uploadRequest || recordRequest) {
            // An empty grantResults, as when the prompt is interrupted, counts as denied.
            // Otherwise every entry must be PERMISSION_GRANTED.
            boolean reqGranted = grantResults.length > 0;
            for (int perm : grantResults) {
                if (perm != PackageManager.PERMISSION_GRANTED) {
                    reqGranted = false;
                }
            }
            // Only the action whose request code came back is resumed. Request codes that belong
            // to neither action are ignored, so the host can forward every permission result here.
            if (reqGranted) {
                if (recordRequest) {
                    ensureRecorder();
                    recorder.startRecord();
                }
                if (uploadRequest) {
                    startUpload(uploadUrl);
                }
            } else {
                Toast.makeText(context, R.string.app_permission_denied, Toast.LENGTH_SHORT).show();
            }
        }
    }

    public void setOnRecorderListener(OnRecorderListener recorderListener) {
        this.recorderListener = recorderListener;
    }


    public interface OnRecorderListener {
        void onScriptReady(String script);
    }
}
