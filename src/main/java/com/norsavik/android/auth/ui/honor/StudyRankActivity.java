/*
 * Shows the signed-in user's study credit, rank and medal, plus two ranking lists for a chosen
 * year. onCreate sets the current year, builds the views, fills the header from the cached user,
 * then asks the presenter for that year's detail. The presenter answers through showStudyList,
 * showReadCount and showRank. Picking a year in the history popup stores it in year and reloads.
 * The year picker stays hidden until showReadCount delivers the list of years, and the footer view
 * must exist before showReadCount writes the statistics time into it.
 */
package com.norsavik.android.auth.ui.honor;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.norsavik.android.auth.R;
import com.norsavik.android.auth.ui.adapter.StudyRankAdapter;
import com.norsavik.android.auth.ui.widgets.ScoreHistoryPOP;
import com.norsavik.android.auth.utils.TimeUtil;
import com.norsavik.android.libarch.UserManager;
import com.norsavik.android.libarch.arouter.ARouterUtils;
import com.norsavik.android.libarch.cache.GlobalSharedPreferences;
import com.norsavik.android.libarch.model.bean.UserBean;
import com.norsavik.android.libarch.mvp.BaseActivity;
import com.norsavik.android.libarch.ui.widgets.MoneyTextView;
import com.norsavik.android.libnet.bean.UserReaderColumnBean;

import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.glide.transformations.BlurTransformation;

public class StudyRankActivity extends BaseActivity<StudyRankContract.Presenter> implements StudyRankContract.View {


	private ImageView avatarBackground;
	private TextView studyCountTitle;
	private TextView rankTitle;
	private RecyclerView rankStudyList;
	private RecyclerView rankCountList;
	private StudyRankAdapter studyRankAdapter;
	private StudyRankAdapter countRankAdapter;
	private MoneyTextView userScore;
	private MoneyTextView userRank;
	private ImageView avatar;
	private ImageView userMedal;
	private TextView subtitle;
	private View footerView;
	private TextView footerText;
	private TextView scoreHistoryText;
	/**
	 * Years offered by the history popup; set only by showReadCount when it receives a non-empty
	 * list.
	 */
	private List<Integer> years;
	/**
	 * Selected year as four digits; it is shown with the 年 suffix, passed to loadData, and starts
	 * as the current year.
	 */
	private String year;

	/**
	 * Inflates the footer without attaching it, keeps its text view for showReadCount, and hands
	 * it to the count adapter, so countRankAdapter must already exist.
	 */
	private void addFooter(RecyclerView rankCountList) {
		footerView = LayoutInflater.from(this).inflate(R.layout.recyclerview_study_rank_footer,rankCountList,false);
		footerText = footerView.findViewById(R.id.study_rank_footer);
		countRankAdapter.setFooterView(footerView);
	}

	private void initViews() {
		userScore = findViewById(R.id.user_score);
		userRank = findViewById(R.id.user_rank);
		avatar = findViewById(R.id.avatar);
		userMedal = findViewById(R.id.user_medal);
		avatarBackground = findViewById(R.id.avatar_background);
		subtitle = findViewById(R.id.subtitle);
		rankTitle = findViewById(R.id.study_rank_title);
		rankTitle.setVisibility(View.GONE);
		studyCountTitle = findViewById(R.id.study_count_title);
		studyCountTitle.setVisibility(View.GONE);
		subtitle.setOnClickListener(this::showRule);
		scoreHistoryText = findViewById(R.id.study_rank_score_history_tv);
		// Relies on onCreate setting year before initViews; otherwise the label would read null年.
		scoreHistoryText.setText(year + "年");
		Drawable drawable = getResources().getDrawable(R.drawable.lower_toward);
		scoreHistoryText.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
		// Stays hidden until showReadCount receives a non-empty years list.
		scoreHistoryText.setVisibility(View.GONE);
		scoreHistoryText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A new popup is built on each tap from the current years and the selected year.
				ScoreHistoryPOP scoreHistoryPOP = new ScoreHistoryPOP(StudyRankActivity.this, years, year);
				scoreHistoryPOP.toggle(findViewById(R.id.study_rank_score_history_tv), 0);
				scoreHistoryPOP.setHistoryListener(new ScoreHistoryPOP.HistoryListener() {

					@Override
					public void onYearSelected(String item) {
						// Choosing a year updates the label and refetches; loadData turns the
						// current year into null.
						year = item;
						scoreHistoryText.setText(year + "年");
						loadData(year);
					}
				});
			}
		});
		// Both adapters are created here, before addFooter, which needs countRankAdapter.
		studyRankAdapter = new StudyRankAdapter(this);
		countRankAdapter = new StudyRankAdapter(this);

		rankStudyList = findViewById(R.id.rank_study_list);
		rankStudyList.setLayoutManager(new LinearLayoutManager(this));
		rankStudyList.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
		rankStudyList.setAdapter(studyRankAdapter);


		rankCountList = findViewById(R.id.rank_count_list);
		rankCountList.setLayoutManager(new LinearLayoutManager(this));
		// The footer is attached before the adapter is set on the list.
		addFooter(rankCountList);
		rankCountList.setAdapter(countRankAdapter);

	}

	private void showRule(View view) {
		GlobalSharedPreferences sharedPreferences = GlobalSharedPreferences.getInstance(this);
		String rule = sharedPreferences.getSetting("app_config_rule");
		ARouterUtils.INSTANCE.openUrl(rule, "学分规则");
	}

	private void loadData(String year) {

		// the current year is requested without a year parameter
		String currentYear = TimeUtil.formatCurrentTime("yyyy");
		if (currentYear.equals(year)) {
			// Example: choosing the current year sends null, so the presenter also refreshes the
			// cached user; any earlier year is sent as given.
			year = null;
		}
		presenter.loadUserReadDetail(year);
	}

	public static void start(Context context) {
		Intent intent = new Intent();
		intent.setClass(context,StudyRankActivity.class);
		context.startActivity(intent);
	}

	private void initData(){
		// Fills the header from the cached user before the network answer; the rank shows a
		// default text until showRank replaces it.
		UserBean userBean = UserManager.Companion.getInstance2().getUserInfo();
		String score = userBean.getStudyScore();
		userScore.setMoneyText(String.format(getString(R.string.study_format_score),score));
		userRank.setMoneyText(getString(R.string.study_default_rank));
		Glide.with(this).load(userBean.getUserHead()).apply(RequestOptions.placeholderOf(R.drawable.user_info_head_male).error(R.drawable.user_info_head_male).circleCrop()).into(avatar);
		Glide.with(this).load(userBean.getUserHead()).apply(RequestOptions.placeholderOf(R.color.black_alpha_more).error(R.color.black_alpha_more).transform(new BlurTransformation())).into(avatarBackground);

		long honor = userBean.getStudyHonor();
		userMedal.setVisibility(View.VISIBLE);
		// The medal shows only for honor values 1 to 5; for example, 0 or 6 hides it.
		if (honor != 1 && honor != 2 && honor != 3 && honor != 4 && honor != 5) {
			userMedal.setVisibility(View.GONE);
		}
	}



	/**
	 * The presenter calls this last on every successful load; it overwrites rank and score with
	 * the loaded year's values and uses the same medal rule as initData.
	 */
	@Override
	public void showRank(long rank, long honor, long credit) {
		userMedal.setVisibility(View.VISIBLE);
		if (honor != 1 && honor != 2 && honor != 3 && honor != 4 && honor != 5) {
			userMedal.setVisibility(View.GONE);
		}
		userRank.setMoneyText(String.format(getString(R.string.study_format_rank),rank));
		userScore.setMoneyText(String.format(getString(R.string.study_format_score),credit));

	}

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_study_rank);
		initToolBar(R.string.study_title);
		year = TimeUtil.formatCurrentTime("yyyy");
		initViews();
		initData();
		loadData(year);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void setPresenter() {
		presenter = new StudyRankPresenter();
	}

	@Override
	public void showStudyList(List<UserReaderColumnBean> readRankBean) {
		// An empty result clears rows and title left from an earlier load.
		if (readRankBean == null || readRankBean.size() <= 0) {
			rankTitle.setVisibility(View.GONE);
			studyRankAdapter.setData(new ArrayList<UserReaderColumnBean>());
			return;
		}
		rankTitle.setVisibility(View.VISIBLE);
		studyRankAdapter.setData(readRankBean);
	}

	@Override
	public void showReadCount(List<UserReaderColumnBean> readCountBean, String time, List<Integer> years) {
		// years is replaced only by a non-empty list, so an empty or null one keeps the previous
		// choices and visibility.
		if (years != null && years.size() > 0) {
			this.years = years;
			scoreHistoryText.setVisibility(View.VISIBLE);
		}
		// With no rows, the count title, the footer time and any earlier rows are left as they
		// were.
		if (readCountBean == null || readCountBean.size() <= 0) {
			return;
		}
		studyCountTitle.setVisibility(View.VISIBLE);
		footerText.setText(time);
		countRankAdapter.setData(readCountBean);
	}

}
