/*
 * Shows one cloud document and drives its download through a single progress button. The presenter
 * answers in showCloudFile, which stores the bean and fills the button to 100 if the file is
 * already in the download folder. A tap then opens a file already on disk directly. Otherwise it
 * asks for confirmation and starts a FileDownloader task, whose progress, completion or error
 * callbacks update the button. The task's listener is kept so onDestroy can pause it.
 */
package com.norsavik.android.sfreader.ui.cloudfile;

import android.os.Bundle;
import android.text.format.Formatter;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadSampleListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.norsavik.android.comment.BaseCommentDetailActivity;
import com.norsavik.android.core.utils.ZQAppTracer;
import com.norsavik.android.libarch.utils.FileUtils;
import com.norsavik.android.service.model.bean.CloudFileBean;
import com.norsavik.android.sfreader.R;
import com.norsavik.android.sfreader.ui.widgets.ProgressBarButton;
import com.norsavik.android.sfreader.ui.widgets.dialog.FileDownloadDialog;
import com.norsavik.android.sfreaderv4_jt.tbs.CloudFileReaderActivity;

import java.io.File;

/**
 * A cloud document (/app/document, content type 4): its details, a download button that shows the progress and
 * then opens the file in CloudFileReaderActivity, and its comments.
 */
@Route(path = "/app/document")
public class CloudFileActivity extends BaseCommentDetailActivity<CloudFileContract.Presenter>
        implements CloudFileContract.View {

    private long contentId;
    /**
     * Null until showCloudFile, so onDownloadClicked ignores taps made before the details arrive.
     */
    private CloudFileBean cloudFile;
    private ProgressBarButton downloadButton;
    /**
     * The running download's listener. FileDownloader pauses tasks by their listener, so it has to
     * be kept.
     */
    private FileDownloadSampleListener downloadListener;

    @Override
    public void setPresenter() {
        presenter = new CloudFilePresenter();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cloud_file);
        // The id arrives as a string extra. A non-numeric value throws NumberFormatException.
        contentId = Long.parseLong(getIntent().getStringExtra("content_id"));
        initToolBar(getIntent().getStringExtra("content_name"));
        downloadButton = findViewById(R.id.file_download);
        downloadButton.setOnClickListener(v -> onDownloadClicked());
        setupCommentSection(findViewById(R.id.detail_comment_list), findViewById(R.id.detail_comment_count),
                findViewById(R.id.detail_go_comment), findViewById(R.id.detail_comment_holder),
                ZQAppTracer.FROM_FILEDETAIL);
        presenter.loadCloudFile(contentId);
        ZQAppTracer.Companion.create(ZQAppTracer.OPEN_DETAIL).setResourceId(contentId)
                .setResourceType(getContentType()).setFrom(ZQAppTracer.FROM_FILEDETAIL).report();
    }

    @Override
    public void showCloudFile(CloudFileBean bean) {
        cloudFile = bean;
        ((TextView) findViewById(R.id.title)).setText(bean.title);
        ((TextView) findViewById(R.id.file_title)).setText(bean.title);
        ((TextView) findViewById(R.id.file_info)).setText(getString(R.string.cloud_file_info, bean.source,
                bean.originalName, Formatter.formatFileSize(this, bean.originalSize), bean.createTime));
        ((TextView) findViewById(R.id.file_desc)).setText(bean.shortDesc);
        // The file is looked up by its original name, the same name localPath uses.
        if (CloudFilePlugin.hasDownloadedFile(this, bean.originalName)) {
            downloadButton.setProgress(100);
        }
    }

    /**
     * Joins the app's download directory and originalName, which is also the name passed to
     * downloadFile.
     */
    private String localPath() {
        return FileUtils.getDownloadDirPath(this) + File.separator + cloudFile.originalName;
    }

    private void onDownloadClicked() {
        if (cloudFile == null) {
            return;
        }
        // This is checked on every tap, so once a download has finished, the next tap opens the
        // file instead of downloading it again.
        if (CloudFilePlugin.hasDownloadedFile(this, cloudFile.originalName)) {
            CloudFileReaderActivity.launch(this, contentId, localPath());
            return;
        }
        FileDownloadDialog dialog = new FileDownloadDialog(this);
        dialog.setOnFileDownloadListener(new FileDownloadDialog.OnFileDownloadListener() {
            @Override
            public void onConfirm() {
                // The dialog is dismissed before the task starts.
                dialog.dismiss();
                download();
            }

            @Override
            public void cancel() {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private void download() {
        ZQAppTracer.Companion.create(ZQAppTracer.CLICK_DOWNLOAD).setResourceId(contentId)
                .setResourceType(getContentType()).setFrom(ZQAppTracer.FROM_FILEDETAIL).report();
        // Disabled while the task runs, so further taps start no second task. The completed and
        // error callbacks both re-enable it.
        downloadButton.setEnabled(false);
        CloudFilePlugin.downloadFile(this, cloudFile.fileUrl, cloudFile.originalName, downloadListener = new FileDownloadSampleListener() {
            @Override
            protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                // The percent is computed in long. For example, 30,000,000 bytes times 100 would
                // overflow an int, while in long it gives 50 out of 60,000,000. A total of 0 or
                // less shows 0.
                int percent = totalBytes > 0 ? (int) (soFarBytes * 100L / totalBytes) : 0;
                // Capped at 99, so the button reads full only when completed sets 100.
                downloadButton.updateProgress(getString(R.string.download_progress, percent), Math.min(percent, 99));
            }

            @Override
            protected void completed(BaseDownloadTask task) {
                downloadButton.setEnabled(true);
                // 100 is the same state showCloudFile sets for a file already on disk, so the next
                // tap opens the file.
                downloadButton.setProgress(100);
            }

            @Override
            protected void error(BaseDownloadTask task, Throwable e) {
                downloadButton.setEnabled(true);
                // Reset to 0, so the next tap goes through the download dialog again.
                downloadButton.setProgress(0);
                Toast.makeText(CloudFileActivity.this, R.string.loading_error, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected void onDestroy() {
        if (downloadListener != null) {
            // Pauses the task when the screen goes away. The reference is then dropped.
            FileDownloader.getImpl().pause(downloadListener);
            downloadListener = null;
        }
        super.onDestroy();
    }

    @Override
    protected int getContentType() {
        // 4 is the resource type sent in this screen's tracer reports.
        return 4;
    }

    @Override
    protected long getContentId() {
        return contentId;
    }
}
