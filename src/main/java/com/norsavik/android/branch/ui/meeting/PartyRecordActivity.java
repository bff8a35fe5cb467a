/*
 * Opens a meeting's minutes as a web page inside an H5WebView. It reads the meeting id from the
 * launching Intent and builds the address from the stored meeting-page setting, or from the
 * built-in path when no setting is stored. It then calls syncCookies for that address before
 * loading it.
 */
package com.norsavik.android.branch.ui.meeting;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.norsavik.android.branch.R;
import com.norsavik.android.libarch.cache.GlobalSharedPreferences;
import com.norsavik.android.libarch.mvp.BaseActivity;
import com.norsavik.android.libarch.ui.widgets.H5WebView;
import com.norsavik.android.libnet.bean.ConfigBean;

/**
 * The minutes page of a meeting: the configured minutes address (the app config's meeting page) with the meeting id.
 */
@Route(path = "/branch/threeMeetingRecorder", name = "个人记录")
public class PartyRecordActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_party_record);
        initToolBar(R.string.party_meeting_record);
        // A missing extra gives 0, and that 0 still goes into the address.
        long meetingId = getIntent().getLongExtra("meetingId", 0);
        String page = GlobalSharedPreferences.getInstance(this).getSetting(ConfigBean.MEETING);
        // getSetting returns "" when nothing is stored, which picks the built-in path with the id
        // appended directly. For a stored page, the id goes after '&' when the page already has a
        // query (contains '?') and after '?' otherwise, so id 5 adds "?meetingId=5" or
        // "&meetingId=5".
        String url = TextUtils.isEmpty(page) ? ConfigBean.PARTH_MEETING_RECORDER_PATH + meetingId
                : page + (page.contains("?") ? "&" : "?") + "meetingId=" + meetingId;
        H5WebView webView = findViewById(R.id.party_record_web);
        webView.syncCookies(url);
        webView.loadUrl(url);
    }

    @Override
    public void setPresenter() {
    }
}
