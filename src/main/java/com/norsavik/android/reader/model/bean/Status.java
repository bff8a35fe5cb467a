/*
 * Holds a download's progress as a downloaded size, a total size and a chunked flag, all set in
 * the constructor and replaceable by setters; nothing keeps downloadSize within totalSize.
 */
package com.norsavik.android.reader.model.bean;

public class Status {
	private long totalSize;
	private long downloadSize;
	/**
	 * Public as well as wrapped by isChunked() and setChunked(), so both paths change the same
	 * field.
	 */
	public boolean isChunked = false;

	public Status(long _downloadSize, long _totalSize, boolean _isChunked) {
		this.isChunked = _isChunked;
		this.totalSize = _totalSize;
		this.downloadSize = _downloadSize;
	}

	public long getDownloadSize() {
		return downloadSize;
	}

	public long getTotalSize() {
		return totalSize;
	}

	public boolean isChunked() {
		return isChunked;
	}

	public void setChunked(boolean isChunked) {
		this.isChunked = isChunked;
	}

	public void setDownloadSize(long downloadSize) {
		this.downloadSize = downloadSize;
	}

	public void setTotalSize(long totalSize) {
		this.totalSize = totalSize;
	}
}
