/*
 * Shows a paged, pull-to-refresh list of books for one classification inside a ViewPager. Pull and
 * load-more go through refreshListener to onPullRefresh and onLoadMore, which ask
 * ClassifyListPresenter for 15 books at a time; the answer returns through showBooks or
 * onNetworkError. curPage is shared by these methods, and showBooks replaces the rows on page 1
 * and appends otherwise. onFragmentVisible starts the first refresh and detaches the listener
 * while the page is hidden.
 */
package com.norsavik.android.service.ui.classify;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.norsavik.android.libarch.mvp.ViewPagerFragment;
import com.norsavik.android.liblist.DividerItemDecoration;
import com.norsavik.android.liblist.RefreshRecyclerView;
import com.norsavik.android.libnet.bean.PageDataBean;
import com.norsavik.android.service.R;
import com.norsavik.android.service.model.bean.BookInfoBean;
import com.norsavik.android.service.model.bean.ClassifyBookBean;
import com.norsavik.android.service.ui.adapter.ClassifyBookListAdapter;

/*分类列表显示*/
public class ClassifyListFragment extends ViewPagerFragment<ClassifyListContract.Presenter> implements ClassifyListContract.View {

    /**
     * The list's pull and load-more reach this screen's own refresh and next-page loads.
     */
    private final RefreshRecyclerView.RefreshListener refreshListener = new RefreshRecyclerView.RefreshListener() {
        @Override
        public void onRefresh() {
            onPullRefresh();
        }

        @Override
        public void onLoadMore() {
            // Qualified with the fragment, because a plain onLoadMore() here would call this
            // listener's own method.
            ClassifyListFragment.this.onLoadMore();
        }
    };


    RefreshRecyclerView recyclerView;
    ClassifyBookListAdapter adapter;
    String from;
    ClassifyBookBean classifyBean;

    /**
     * The bean and the from tag are kept in fields; the bean shapes each request and from goes to
     * the list adapter.
     */
    public static ClassifyListFragment newInstance(ClassifyBookBean classifyBean, String from) {
        ClassifyListFragment fragment = new ClassifyListFragment();
        fragment.classifyBean = classifyBean;
        fragment.from = from;
        return fragment;
    }

    /*初始化控件*/
    private void initView(View rootView) {
        recyclerView = (RefreshRecyclerView) rootView.findViewById(R.id.refresh_layout);
        adapter = new ClassifyBookListAdapter(getContext(), from);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setRefreshListener(refreshListener);
        recyclerView.setLoadMoreEnabled(true);
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity()));
    }

    /**
     * Page of the latest request, starting at 1. Example: after page 1, a load-more sets it to 2
     * before asking for page 2, and a failure puts it back to 1.
     */
    int curPage = 1;

    public void onLoadMore() {
        if (presenter != null && classifyBean != null) {
            presenter.loadBooks(classifyBean.id, classifyBean.isMusic ? 2 : 1, ++curPage, 15);
        }
    }

    public void onPullRefresh() {
        if (presenter != null && classifyBean != null) {
            curPage = 1;
            presenter.loadBooks(classifyBean.id, classifyBean.isMusic ? 2 : 1, 1, 15);
        }
    }


    @Override
    public void showBooks(PageDataBean<BookInfoBean>  bookListBean) {
        if (bookListBean != null && bookListBean.getTotal() > 0) {
            /*data!=null,有数据，加载数据 刷新页面*/
            if(bookListBean.getRows()!=null){
                if(1 == curPage){
                    // Page 1 replaces the rows and later pages append; null rows leave the adapter
                    // unchanged.
                    adapter.setData(bookListBean.getRows());
                }else{
                    adapter.addData(bookListBean.getRows());
                }
            }
            // Example with total 40: after pages of 15 and 15 the adapter holds 30, so true is
            // passed; after a third page of 10 it holds 40, so false is passed, as no rows remain
            // to fetch.
            if(adapter.getItemCount()>= bookListBean.getTotal()){
                recyclerView.finishRefresh(false);
            }else{
                recyclerView.finishRefresh(true);
            }
        } else {
            // A null page or a total of 0 only stops the spinner and keeps the current rows.
            recyclerView.stopRefresh();
        }
    }



    //////////////////////////////////////////////
    //////////////Lifecycle delegate//////////////
    //////////////////////////////////////////////


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setPresenter() {
        this.presenter = new ClassifyListPresenter();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        /*判断容器是否为空，然后决定是否初始化*/
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_classify_info,
                    container, false);
            this.initView(rootView);
        }
        return rootView;
    }

    @Override
    protected void onFragmentVisible(boolean rootUserVisible, boolean isInit) {
        // Only the first visible call starts a refresh; hiding the page stops any running one.
        if(rootUserVisible){
            if(isInit){
                 recyclerView.startRefresh();
            }
        }else{
            recyclerView.stopRefresh();
        }
        if(rootUserVisible){
            // The listener is removed while hidden so a hidden page starts no loads, and set again
            // on each visible call.
            recyclerView.setRefreshListener(refreshListener);
        }else{
            recyclerView.setRefreshListener(null);
        }
    }

    @Override
    public void onNetworkError(Throwable throwable) {
        super.onNetworkError(throwable);
        recyclerView.stopRefresh();
        // A failed next-page load gives its page back, so the next load-more asks for it again.
        if (curPage > 1) {
            curPage--;
        }
    }

}
