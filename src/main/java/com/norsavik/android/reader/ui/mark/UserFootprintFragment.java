/*
 * Shows one tab of the reading footprint as a paged list of records of a single content type. The
 * type arrives from newInstance through the arguments. reloadData clears the adapter and asks
 * UserFootprintPresenter for page 1 of 15 rows, and showFootprints appends each returned page and
 * toggles the empty view. curPage tracks the last page requested so that loadMore can ask for the
 * next one, although initView switches load-more off.
 */
package com.norsavik.android.reader.ui.mark;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norsavik.android.libarch.mvp.ViewPagerFragment;
import com.norsavik.android.liblist.RefreshRecyclerView;
import com.norsavik.android.libnet.bean.PageDataBean;
import com.norsavik.android.reader.R;
import com.norsavik.android.reader.model.bean.RecordBean;

/**
 * 用户阅读足迹
 */
public class UserFootprintFragment extends ViewPagerFragment<UserFootprintPresenter> implements UserFootprintContract.View, RefreshRecyclerView.RefreshListener{
    /**
     * Content type code sent to the presenter. newInstance sets it and keeps it in the arguments,
     * so a tab index outside 0 to 3 leaves it at 0.
     */
    int footprintType;
    RefreshRecyclerView recyclerView;
    UserFootprintDataAdapter adapter;
    View emptyView;
    /**
     * The last page requested; reloadData resets it to 1 and loadMore advances it.
     */
    int curPage = 1;
    /**
     * The number of rows per page for every request, shared by all instances.
     */
    static int PageSize = 15;

    @Override
    protected void onFragmentVisible(boolean isVisible, boolean isFirstVisible) {
    }

    private void initView(View rootView){
        adapter = new UserFootprintDataAdapter(getContext());
        emptyView = rootView.findViewById(R.id.footprintEmptyView);
        recyclerView = rootView.findViewById(R.id.footprintchRecyclerView);
        recyclerView.setAdapter(adapter);
        recyclerView.setRefreshListener(this);
        recyclerView.setRefreshEnabled(true);
        // Starts a refresh as soon as the view exists; load-more is then disabled.
        recyclerView.startRefresh();
        recyclerView.setLoadMoreEnabled(false);
    }

    @Override
    public void setPresenter() {
        this.presenter = new UserFootprintPresenter();
    }

    public static UserFootprintFragment newInstance(int fragmentType){
        UserFootprintFragment fragment = new UserFootprintFragment();
        // map the tab index to the footprint content type
        switch (fragmentType){
            case 0:
                fragment.footprintType = 1;
                break;
            case 1:
                fragment.footprintType = 2;
                break;
            case 2:
                fragment.footprintType = 4;
                break;
            case 3:
                fragment.footprintType = 3;
                break;
        }
        Bundle args = new Bundle();
        // Keeping the type in the arguments lets onCreate restore it when the system recreates the
        // fragment as a fresh instance.
        args.putInt("footprintType", fragment.footprintType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void reloadData() {
        // Clears first because showFootprints appends; without this, a refresh would repeat the
        // rows already shown.
        adapter.clearRecords();
        curPage = 1;
        presenter.loadFootprints(footprintType, 1, PageSize);
    }

    @Override
    public void showFootprints(PageDataBean<RecordBean> records) {
        // A null page, which is the presenter's failure result, or a total of 0 shows the empty
        // view and leaves the adapter's rows untouched.
        if (records == null || records.getTotal() == 0) {
            Log.d("d", "empty data");
            recyclerView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            adapter.addRecords(records.getRows());
            // Compares the rows held with the server total. For example, with a total of 40 and
            // pages of 15, holding 15 or 30 rows leaves more data, and the third page brings the
            // count to 40 and ends it.
            if (adapter.getItemCount() >= records.getTotal()) {
                recyclerView.setHasMoreData(false);
            }else {
                recyclerView.setHasMoreData(true);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Falls back to the field's current value when the key is absent.
            footprintType = getArguments().getInt("footprintType", footprintType);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_footprint, container, false);
        initView(rootView);
        return rootView;
    }

    @Override
    public void onNetworkError(Throwable t) {
        super.onNetworkError(t);
    }

    @Override
    public void onRefresh() {
        recyclerView.startRefresh();
    }

    @Override
    public void loadMore() {
        // Advances before requesting, so the first call after loading page 1 asks for page 2.
        curPage += 1;
        presenter.loadFootprints(footprintType, curPage, PageSize);
    }
}
