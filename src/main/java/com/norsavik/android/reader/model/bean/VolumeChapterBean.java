/*
 * Groups the chapters of one volume under an id and name that both start empty, with a chapter
 * list that starts as an empty ArrayList.
 */
package com.norsavik.android.reader.model.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class VolumeChapterBean implements Serializable {

	private String volumeId = "";
	private String volumeName = "";
	/**
	 * setVolumeList stores the caller's list itself, and getVolumeList returns the stored list, so
	 * changes made through either reference are shared.
	 */
	private List<BookChapterBean> volumeList = new ArrayList<BookChapterBean>();

	public String getVolumeId() {
		return volumeId;
	}

	public List<BookChapterBean> getVolumeList() {
		return volumeList;
	}

	public String getVolumeName() {
		return volumeName;
	}

	public void setVolumeId(String volumeId) {
		this.volumeId = volumeId;
	}

	public void setVolumeList(List<BookChapterBean> volumeList) {
		this.volumeList = volumeList;
	}

	public void setVolumeName(String volumeName) {
		this.volumeName = volumeName;
	}

}
