/*
 * Shows the study materials for one meeting as a list. onCreate reads the meeting id from the
 * launching intent, sets up the list, then asks the presenter to load the data. The presenter
 * answers through showStudyData or onNetworkError. A null, empty or failed result hides the
 * have-data layout and shows the no-data layout. launch builds the intent with the same
 * "meetingId" key that onCreate reads.
 */
package com.norsavik.android.branch.ui.meeting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.norsavik.android.branch.R;
import com.norsavik.android.branch.ui.adapter.PartyStudyDataAdapter;
import com.norsavik.android.libarch.mvp.BaseActivity;
import com.norsavik.android.liblist.DividerItemDecoration;
import com.norsavik.android.libnet.bean.PartyStudyDataBean;

import java.util.List;

@Route(name = "三会一课学习资料", path = "/branch/threeMeetingStudyData")
public class PartyStudyDataActivity extends BaseActivity<PartyStudyDataContract.Presenter> implements PartyStudyDataContract.View {

    private View noDataLayout, haveDataLayout;
    private RecyclerView recyclerView;

    private PartyStudyDataAdapter adapter;
    private long meetingId;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_party_study_data);
        // Falls back to 0 when the extra is absent, for example when the screen is opened through
        // the route instead of launch. That 0 is still sent to the presenter.
        meetingId = getIntent().getLongExtra("meetingId", 0);
        // The views and adapter must exist before the load starts, because both result callbacks
        // write to them.
        initViews();
        presenter.loadStudyData(meetingId);
    }

    private void initViews() {
        initToolBar("学习资料");
        noDataLayout = findViewById(R.id.party_no_data_layout);
        haveDataLayout = findViewById(R.id.party_have_data_layout);
        recyclerView = findViewById(R.id.party_data_recycle_view);
        adapter = new PartyStudyDataAdapter(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new DividerItemDecoration(this));
    }

    @Override
    public void setPresenter() {
        presenter = new PartyStudyDataPresenter();
    }

    @Override
    public void showStudyData(List<PartyStudyDataBean> partyStudyDataBeans) {
        // A null list and an empty list are handled the same way. A non-empty list only fills the
        // adapter and leaves the visibility of both layouts as it was.
        if (partyStudyDataBeans == null || partyStudyDataBeans.size() == 0) {
            noDataLayout.setVisibility(View.VISIBLE);
            haveDataLayout.setVisibility(View.GONE);
            return;
        }
        adapter.setBeans(partyStudyDataBeans);
    }

    @Override
    public void onNetworkError(Throwable error) {
        // Runs the base error handling first, then shows the same no-data state as an empty
        // result.
        super.onNetworkError(error);
        noDataLayout.setVisibility(View.VISIBLE);
        haveDataLayout.setVisibility(View.GONE);
    }

    public static void launch(Context context, long meetingId) {
        Intent intent = new Intent(context, PartyStudyDataActivity.class);
        Bundle bundle = new Bundle();
        // This key must match the one read in onCreate.
        bundle.putLong("meetingId", meetingId);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }
}
