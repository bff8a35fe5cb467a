/*
 * Shows a local file in an embedded Tencent TBS reader view and reports how long the user stays on
 * it. initPage reads the file id and path that launch put in the Intent, loads the related task
 * ids, sends an open event, builds two stay tracers and calls openFile. openFile sets
 * fallbackOpened when the embedded view refuses the file type and QbSdk's separate reader is used
 * instead. That flag decides the timing: in the embedded case every onStart restarts the tracers
 * and every onStop reports, while in the fallback case timing starts at open and is reported once
 * in onDestroy.
 */
package com.norsavik.android.sfreaderv4_jt.tbs;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.FrameLayout;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.norsavik.android.core.database.ZQContentTaskDatabase;
import com.norsavik.android.core.utils.ZQAppTracer;
import com.norsavik.android.libarch.permission.PermissionActivity;
import com.norsavik.android.sfreaderv4_jt.R;
import com.tencent.smtt.sdk.QbSdk;
import com.tencent.smtt.sdk.TbsReaderView;
import com.tencent.smtt.sdk.ValueCallback;

import java.util.ArrayList;

@Route(path = "/app/tbs", name = "TBS浏览")
public class CloudFileReaderActivity extends PermissionActivity implements TbsReaderView.ReaderCallback {

    /**
     * The extras "file_id" and "file_path" are the keys initPage reads back.
     */
    public static void launch(Context context, Long fileId, String path) {
        Intent intent = new Intent();
        intent.setClass(context, CloudFileReaderActivity.class);
        intent.putExtra("file_id", fileId);
        intent.putExtra("file_path", path);
        context.startActivity(intent);
    }

    long fileId;
    String filePath;

    TbsReaderView readerView;
    /**
     * True once the file went to QbSdk's separate reader, which moves stay reporting from onStop
     * to onDestroy.
     */
    boolean fallbackOpened;
    /**
     * Starts empty so recordStay saves nothing until initPage loads the ids.
     */
    ArrayList<Long> taskIds = new ArrayList<>();


    ZQAppTracer contentStayTracer;
    ZQAppTracer detailStayTracer;


    protected void recordStay() {
        contentStayTracer.report();
        detailStayTracer.setChapterId("0").report();
        for (Long taskId : taskIds) {
            // Each task gets the span from the detail tracer's timestamp to the current time.
            ZQContentTaskDatabase.saveTaskTime(taskId, detailStayTracer.getTimestamp(), System
                    .currentTimeMillis());
        }

    }


    protected void initPage() {
        Intent intent = getIntent();
        fileId = intent.getLongExtra("file_id", -1);
        // -1 is the default when the extra is absent, and finishing here leaves readerView and
        // both tracers null.
        if (fileId == -1) {
            finish();
            return;
        }

        initToolBar(R.string.cloud_file_title);

        filePath = intent.getStringExtra("file_path");

        taskIds = ZQContentTaskDatabase.getTaskIdsByContent(String.valueOf(fileId), 4);

        ZQAppTracer.Companion.create("v4_content_open")
                .setResourceId(fileId)
                .setResourceType("file").report();

        contentStayTracer = ZQAppTracer.Companion.create("v4_content_stay")
                .setResourceId(fileId)
                .setResourceType("file");

        detailStayTracer = ZQAppTracer.Companion.create("v4_stay_content")
                .setResourceId(fileId)
                .setResourceType("file")
                .setFrom("filedetail");
        readerView = new TbsReaderView(this, this);
        FrameLayout layout = findViewById(R.id.cloud_reader);
        layout.addView(readerView, new FrameLayout.LayoutParams(-1,
                -1));
        openFile();
    }

    protected void openFile() {
        if (TextUtils.isEmpty(filePath)) {
            return;
        }

        fallbackOpened = false;

        Bundle tmp = new Bundle();
        tmp.putString("filePath", filePath);
        tmp.putString("tempPath", getExternalCacheDir().getAbsolutePath());
        // The text after the last dot, so "/sdcard/a.docx" gives "docx", while a path with no dot
        // gives index -1 + 1 = 0 and yields the whole path.
        String fileExt = filePath.substring(filePath.lastIndexOf(".") + 1);
        boolean result = readerView.preOpen(fileExt, false);
        if (result) {
            readerView.openFile(tmp);
        } else {
            // The timestamps are reset here because onStart skips them once this flag is true.
            fallbackOpened = true;
            detailStayTracer.updateTimestamp();
            contentStayTracer.updateTimestamp();
            QbSdk.openFileReader(CloudFileReaderActivity.this, filePath, null, new ValueCallback<String>() {

                @Override
                public void onReceiveValue(String s) {

                }
            });
        }

    }

    @Override
    public void setPresenter() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cloud_file_reader);
        initPage();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // readerView stays null when initPage returned before creating it.
        if (readerView != null) {
            readerView.onStop();
        }
        if (fallbackOpened) {
            recordStay();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (!fallbackOpened) {
            detailStayTracer.updateTimestamp();
            contentStayTracer.updateTimestamp();
        }

    }

    @Override
    protected void onStop() {
        super.onStop();
        if (!fallbackOpened) {
            recordStay();
        }
    }

    @Override
    public void onCallBackAction(Integer integer, Object o, Object o2) {

    }
}
