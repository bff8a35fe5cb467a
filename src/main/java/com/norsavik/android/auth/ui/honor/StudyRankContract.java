/*
 * Declares how the study ranking screen and its presenter talk: the view receives the rank header,
 * the study list, and the read-count list with its time and years.
 */
package com.norsavik.android.auth.ui.honor;

import com.norsavik.android.libarch.mvp.BasePresenter;
import com.norsavik.android.libarch.mvp.BaseView;
import com.norsavik.android.libnet.bean.UserReaderColumnBean;

import java.util.List;

public class StudyRankContract {

	interface View extends BaseView {
		void showRank(long rank,long honor,long credit);

		void showStudyList(List<UserReaderColumnBean> readRankBean);

		void showReadCount(List<UserReaderColumnBean> readCountBean, String time, List<Integer> years);
	}

	interface Presenter extends BasePresenter<View> {
		/**
		 * A null year asks for the current year.
		 */
		void loadUserReadDetail(String year);
	}
}
