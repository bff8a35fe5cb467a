/*
 * Checks three page-facing paths of H5WebView. The recorder bridge asks for the microphone and
 * reports back through a javascript: URL. A location request that is granted but gets no fix
 * reports a failure to the page. A page's geolocation prompt is answered only through the dialog's
 * buttons. The webview's calls into the page are read back with getLastLoadedUrl.
 */
package com.norsavik.android.libarch.ui.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import com.norsavik.android.libarch.ui.widgets.recorder.JSObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class H5WebViewTest {

    @Test
    public void theRecorderBridgeAsksForTheMicrophoneAndRecordsOnceGranted() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        H5WebView webView = new H5WebView(activity);
        // Both names are registered as JavaScript interfaces. The object under zqreader is the
        // JSObject the page would call to record.
        assertNotNull(shadowOf(webView).getJavascriptInterface("zqswreader"));
        JSObject recorderBridge = (JSObject) shadowOf(webView).getJavascriptInterface("zqreader");

        recorderBridge.startRecord();
        // Runs any queued main-thread work before the recorded permission request is read.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Manifest.permission.RECORD_AUDIO, asked.requestedPermissions[0]);

        // Two granted results are passed back under the recorded code. The bridge then answers the
        // page with recordCallback(0).
        webView.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertEquals("javascript:window.zqreader.recordCallback(0)", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void aGrantedLocationWithoutAFixReportsAFailureToThePage() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        H5WebView webView = new H5WebView(activity);
        webView.setActivity(activity);
        String[] perms = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
        // Both location permissions are held, but Robolectric supplies no location fix, so the
        // page gets status 1 and a message.
        shadowOf(activity.getApplication()).grantPermissions(perms);

        // LOCATION_REQUEST_CODE is the webview's own constant, so this result goes to its location
        // handling.
        webView.onRequestPermissionsResult(H5WebView.LOCATION_REQUEST_CODE, perms,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertEquals("javascript:locationCallback({\"status\":\"1\",\"msg\":\"定位失败\"})", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void aPageGetsTheLocationOnlyWhenTheUserAllowsIt() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        H5WebView webView = new H5WebView(activity);
        List<Boolean> answers = new ArrayList<>();

        shadowOf(webView).getWebChromeClient().onGeolocationPermissionsShowPrompt("https://news.example",
                (origin, allow, retain) -> answers.add(allow));
        assertEquals(List.of(), answers);
        AlertDialog asked = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("https://news.example 想要获取您的位置，是否允许？", shadowOf(asked).getMessage().toString());
        // The negative button denies the request. Idling lets the click's handling finish before
        // the check.
        asked.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(false), answers);
    }
}
