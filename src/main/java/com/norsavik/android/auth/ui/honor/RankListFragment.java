/*
 * Shows one page of the rank list, either credit ranking or study-time ranking, chosen by the
 * "position" argument (0 for credit, anything else for read time). Once its views exist it
 * requests data with a null year, which stands for the current year; the presenter calls back
 * showCreditRank or showReadTimeRank, which fill the header, list and footer and pass any year
 * list to the host through YearsListener. Later year picks from the host arrive through
 * onCreditYearSelected or onReadTimeYearSelected, which map the current year back to null before
 * reloading.
 */
package com.norsavik.android.auth.ui.honor;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.norsavik.android.auth.R;
import com.norsavik.android.auth.model.bean.UserCreditBean;
import com.norsavik.android.auth.ui.adapter.RankRecycleAdapter;
import com.norsavik.android.auth.utils.TimeUtil;
import com.norsavik.android.libarch.UserManager;
import com.norsavik.android.libarch.mvp.BaseFragment;
import com.norsavik.android.libnet.http.ApiException;

import java.util.List;

public class RankListFragment extends BaseFragment<RankListPresenter> implements RankListContract.View {
    private RecyclerView recyclerView;
    private RankRecycleAdapter adapter;
    private View headerView;
    private TextView tipText;
    private RelativeLayout footerLayout;
    private ImageView footerIcon, noDataImage;
    private TextView footerCreditText, noDataText;
    private LinearLayout gotoStudyLayout;
    /**
     * 0 for the credit page, otherwise the read-time page; read again from the arguments on each
     * loadData call.
     */
    private int position;
    /**
     * Set in onAttach only when the host implements YearsListener, and cleared in onDetach.
     */
    public YearsListener listener;

    /**
     * Both values are read back from the arguments in onViewCreated and loadData.
     */
    public static RankListFragment newInstance(int pageIndex, String title) {
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putInt("position", pageIndex);
        RankListFragment fragment = new RankListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    private void loadData(String currentYear) {
        position = getArguments().getInt("position");
        if (position == 0) {
            presenter.loadCreditRank(currentYear);
        } else {
            presenter.loadReadTimeRank(currentYear);
        }
    }

    @Override
    public void showCreditRank(UserCreditBean userCreditsBean,String currentYear) {
        if (userCreditsBean != null) {
            adapter.addHeaderView(headerView);
            tipText.setText(userCreditsBean.statisticalDataTime);
            adapter.setData(userCreditsBean.userCreditRankList);
            if ("y".equals(userCreditsBean.onTheList)) {//already on the list: hide the footer, else show the user's own score in it
                setCreditFooter(false, 0);
            } else {
                setCreditFooter(true, userCreditsBean.userCreditRank.getCredit());
            }
            // Years go to the host only when the list is non-empty, so the year label stays hidden
            // until some page has years.
            if (userCreditsBean.years != null && userCreditsBean.years.size() > 0) {
                listener.onCreditYearsLoaded(userCreditsBean.years);
            }
            if(currentYear == null){
                gotoStudyLayout.setVisibility(View.VISIBLE);
            } else {
                gotoStudyLayout.setVisibility(View.GONE);
            }
        }else{
            //no data: show the empty view
            recyclerView.setVisibility(View.GONE);
            footerLayout.setVisibility(View.GONE);
            noDataText.setVisibility(View.VISIBLE);
            noDataImage.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showReadTimeRank(UserCreditBean userCreditsBean,String currentYear) {
        if (userCreditsBean != null) {
            adapter.addHeaderView(headerView);
            tipText.setText(userCreditsBean.statisticalDataTime);
            adapter.setData(userCreditsBean.userCreditReadTimeRankList);
            if ("y".equals(userCreditsBean.onTheList)) {//already on the list: hide the footer, else show the user's own time in it
                setReadTimeFooter(false, 0f);
            } else {
                setReadTimeFooter(true, userCreditsBean.userCreditReadTimeRankResponse.getReadTime());
            }
            if (userCreditsBean.years != null && userCreditsBean.years.size() > 0) {
                listener.onReadTimeYearsLoaded(userCreditsBean.years);
            }
            if(currentYear == null){
                gotoStudyLayout.setVisibility(View.VISIBLE);
            } else {
                gotoStudyLayout.setVisibility(View.GONE);
            }
        }else{
            //no data: show the empty view
            recyclerView.setVisibility(View.GONE);
            footerLayout.setVisibility(View.GONE);
            noDataText.setVisibility(View.VISIBLE);
            noDataImage.setVisibility(View.VISIBLE);
        }
    }

    /**
     * With isShow true the footer shows the signed-in user's avatar, circle-cropped with the
     * default head as placeholder and on error, plus the count, e.g. 12 becomes "12学分"; with false
     * it is hidden and the number is ignored.
     */
    public void setCreditFooter(boolean isShow, long creditNum) {
        if (isShow) {
            footerLayout.setVisibility(View.VISIBLE);
            Glide.with(this)
                    .load(UserManager.Companion.getInstance2().getUserInfo().getUserHead())
                    .apply(RequestOptions.placeholderOf(R.drawable.user_info_head_male).error(R.drawable.user_info_head_male).circleCrop())
                    .into(footerIcon);
            footerCreditText.setText(creditNum + "学分");
        } else {
            footerLayout.setVisibility(View.GONE);
        }
    }

    public void setReadTimeFooter(boolean isShow, float creditNum) {
        if (isShow) {
            footerLayout.setVisibility(View.VISIBLE);
            Glide.with(this)
                    .load(UserManager.Companion.getInstance2().getUserInfo().getUserHead())
                    .apply(RequestOptions.placeholderOf(R.drawable.user_info_head_male).error(R.drawable.user_info_head_male).circleCrop())
                    .into(footerIcon);
            // The value is taken as minutes and truncated: 45.9 shows "45分钟", while 135.7 becomes
            // 135, i.e. 2 hours 15 minutes, shown as "2小时15分钟".
            int totalMinutes = (int) creditNum;
            int minutes = totalMinutes % 60;
            int hours = totalMinutes / 60;
            if (creditNum < 60.0f) {
                footerCreditText.setText(minutes + "分钟");
            } else {
                footerCreditText.setText(hours + "小时" + minutes + "分钟");
            }
        } else {
            footerLayout.setVisibility(View.GONE);
        }
    }

    /**
     * The current year is sent as null, as in the first load, so returning to it brings the
     * go-study link back.
     */
    public void onCreditYearSelected(String year) {
        if (TimeUtil.formatCurrentTime("yyyy").equals(year))
            year = null;
        presenter.loadCreditRank(year);
    }

    /**
     * Same mapping as onCreditYearSelected, for the read-time request.
     */
    public void onReadTimeYearSelected(String year) {
        if (TimeUtil.formatCurrentTime("yyyy").equals(year))
            year = null;
        presenter.loadReadTimeRank(year);
    }

    public interface YearsListener {
        void onCreditYearsLoaded(List<Integer> years);

        void onReadTimeYearsLoaded(List<Integer> years);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement YearsListener leaves listener null.
        if (context instanceof YearsListener) {
            listener = (YearsListener) context;
        }
    }


    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_rank_list, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = (RecyclerView) view.findViewById(R.id.rank_list_recycle);
        noDataImage = (ImageView) view.findViewById(R.id.rank_List_nodata_image);
        noDataText = (TextView) view.findViewById(R.id.rank_List_nodata_text);
        footerLayout = (RelativeLayout) view.findViewById(R.id.rank_list_footer_layout);
        footerIcon = (ImageView) view.findViewById(R.id.rank_list_footer_icon);
        footerCreditText = (TextView) view.findViewById(R.id.rank_list_footer_creditTV);
        gotoStudyLayout = (LinearLayout) view.findViewById(R.id.rank_list_footer_gotoStudy);
        gotoStudyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StudyRankActivity.start(getContext());
            }
        });
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setNestedScrollingEnabled(false);
        adapter = new RankRecycleAdapter(getArguments().getInt("position"), getArguments().getString("title"));
        recyclerView.setAdapter(adapter);
        // The header is inflated against the list for its layout params but not attached; the show
        // methods add it once data arrives, and tipText is looked up inside it.
        headerView = LayoutInflater.from(getContext()).inflate(R.layout.recyclerview_ranklist_header, recyclerView, false);
        tipText = (TextView) headerView.findViewById(R.id.rank_list_tipTV);
        // The first load uses a null year, which this class treats as the current year throughout.
        loadData(null);
    }

    @Override
    public void setPresenter() {
        presenter = new RankListPresenter();

    }

    @Override
    public void onNetworkError(Throwable t) {
        // An ApiException shows its own message; any other failure shows the generic loading-error
        // string.
        Toast.makeText(getContext(), t instanceof ApiException ? t.getMessage() : getString(com.norsavik.android.libarch.R.string.loading_error), Toast.LENGTH_SHORT).show();
    }

}
