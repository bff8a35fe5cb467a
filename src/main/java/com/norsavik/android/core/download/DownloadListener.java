package com.norsavik.android.core.download;

import com.liulishuo.filedownloader.BaseDownloadTask;

/**
 * Download callbacks AudioDownloadManager passes on to its listeners.
 */
public interface DownloadListener {

    void onCompleted(BaseDownloadTask task);

    void onError(BaseDownloadTask task, Throwable e);

    void onDownloadProgress(BaseDownloadTask task, int soFarBytes, int totalBytes);

    void onWarn(BaseDownloadTask task);
}
