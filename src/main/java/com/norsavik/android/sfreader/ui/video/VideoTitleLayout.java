/*
 * Title overlay for the video screen: a title bar with back and detail buttons, plus a detail
 * panel showing the video's name and introduction. Clicks go to a VideoTitleImp listener, which
 * VideoPlayer sets, and the player drives visibility through showTitle and hideDetail.
 */
package com.norsavik.android.sfreader.ui.video;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.norsavik.android.sfreader.R;
import com.norsavik.android.sfreader.utils.AnimationUtils;

public class VideoTitleLayout extends FrameLayout implements View.OnClickListener {

	private final static int ANIM_DURATION = 500;
	private View titleLayoutView;
	private TextView titleText;
	private TextView detailButton;

	private View detailLayout;
	private TextView detailTitleText;
	private TextView detailContentText;
	private VideoTitleImp titleListener;

	public VideoTitleLayout(Context context) {
		super(context);
		initView(context);
	}

	public VideoTitleLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public VideoTitleLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	/**
	 * Only used when the detail panel opens; always animated, unlike showTitle and hideDetail.
	 */
	private void hideTitle() {
		AnimationUtils.fadeOut(titleLayoutView, true, ANIM_DURATION);
	}

	private void initView(Context context) {
		View.inflate(context, R.layout.video_play_title_layout, this);
		titleLayoutView = findViewById(R.id.title_layout);
		titleLayoutView.setOnClickListener(this); // 阻止onClick事件向下传递
		bindViews();
	}

	/**
	 * The back button is looked up inside the title bar and the others anywhere under this layout;
	 * back and detail both route to onClick.
	 */
	private void bindViews() {
		ImageView back = (ImageView) titleLayoutView.findViewById(R.id.back);
		back.setOnClickListener(this);
		titleText = (TextView) findViewById(R.id.title);
		detailButton = (TextView) findViewById(R.id.detail);
		detailButton.setOnClickListener(this);
		detailLayout = findViewById(R.id.detail_layout);
		detailTitleText = (TextView) findViewById(R.id.detail_title);
		detailContentText = (TextView) findViewById(R.id.detail_content);
	}

	/**
	 * Only views that are currently visible are animated; the detail panel slides out regardless
	 * of the flag, which only governs the title fade.
	 */
	public void hideDetail(boolean animated) {
		if (detailLayout.getVisibility() == View.VISIBLE) {
			AnimationUtils.slideOutToRight(detailLayout, ANIM_DURATION);
		}
		if (titleLayoutView.getVisibility() == View.VISIBLE) {
			AnimationUtils.fadeOut(titleLayoutView, animated, ANIM_DURATION);
		}
	}

	/**
	 * An empty title leaves the layout's own text; without an introduction the detail button is
	 * hidden, so the detail panel cannot be opened.
	 */
	public void setTitleInfo(String title, String content) {
		if (!TextUtils.isEmpty(title)) {
			titleText.setText(title);
			detailTitleText.setText(title);
		}
		if (!TextUtils.isEmpty(content)) {
			detailContentText.setText(content);
		} else {
			detailButton.setVisibility(View.GONE); // 没有简介 隐藏按钮
		}
	}

	public void showTitle(boolean animated) {
		AnimationUtils.fadeIn(titleLayoutView, animated, ANIM_DURATION);
	}

	public VideoTitleImp getVideoTitleListener() {
		return titleListener;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.back: {
				if (titleListener != null)
					titleListener.onBackClicked();
				break;
			}
			case R.id.detail: {
				// The listener is told first so the player can cancel its pending control toggle
				// and hide its panels; then the detail panel is made visible and the title bar
				// fades out.
				titleListener.onDetailClicked();
				detailLayout.setVisibility(View.VISIBLE);
				AnimationUtils.slideOutToLeft(detailLayout, ANIM_DURATION);
				hideTitle();
				break;
			}
		}
	}

	public void setVideoTitleListener(VideoTitleImp videoTitleListener) {
		this.titleListener = videoTitleListener;
	}

	public interface VideoTitleImp {
		void onBackClicked();
		void onDetailClicked();
	}
}
