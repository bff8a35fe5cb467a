/*
 * Shows a refreshable list of top-level classifications for one category, loaded through
 * ClassifyBookPresenter. onCreate sets the layout and calls initView, which builds the list and
 * then starts a refresh. The refresh asks the presenter for the list, and the presenter answers
 * through showClassifyList or onNetworkError, both of which stop the spinner. The category read
 * from the intent is kept in a field and reused on every pull.
 */
package com.norsavik.android.service.ui.classify;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.norsavik.android.libarch.mvp.BaseActivity;
import com.norsavik.android.liblist.DividerItemDecoration;
import com.norsavik.android.service.R;
import com.norsavik.android.service.model.bean.ClassifyBookBean;
import com.norsavik.android.service.ui.adapter.ClassifyBookAdapter;

import java.util.ArrayList;

@Route(path = "/service/classify", name = "书籍分类")
public class ClassifyBookActivity extends BaseActivity<ClassifyBookContract.Presenter> implements ClassifyBookContract.View,  SwipeRefreshLayout.OnRefreshListener{

    private RecyclerView recyclerView;
    private ClassifyBookAdapter adapter;
    private SwipeRefreshLayout refreshLayout;
    /**
     * Archive type sent with each load; initView replaces it with the intent's value, which falls
     * back to 1 when the extra is absent.
     */
    private int category = 0;

    public static void start(Context context, int category, String title) {
        Intent intent = new Intent();
        intent.setClass(context, ClassifyBookActivity.class);
        intent.putExtra("category", category);
        intent.putExtra("title", title);
        context.startActivity(intent);
    }

    protected void initView(){
        category = getIntent().getIntExtra("category", 1);
        // Category 1 titles the screen with the book string; any other value uses the audio
        // string.
        initToolBar(getString(category == 1 ?
                R.string.study_classify_book : R.string.study_classify_audio));
        /*获取控件*/
        recyclerView = findViewById(R.id.recycler_view);
        adapter = new ClassifyBookAdapter(this, category);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new DividerItemDecoration(this));
        //初始化刷新控件
        refreshLayout = findViewById(R.id.swipe_layout);
        refreshLayout.setColorSchemeResources(R.color.colorAccent);
        refreshLayout.setOnRefreshListener(this);
        autoRefresh();
    }

    @Override
    public void showClassifyList(ArrayList<ClassifyBookBean> classifyList) {
        // A null or empty list leaves the adapter's previous rows in place and only shows a toast;
        // either way the spinner is stopped.
        if (classifyList != null && classifyList.size() > 0) {
            adapter.setData(classifyList);
            refreshLayout.setRefreshing(false);
        } else {
            refreshLayout.setRefreshing(false);
            showToast("没有获取到分类数据");
        }
    }


    public void autoRefresh() {
        // Posted to the refresh layout's queue, so the spinner is set and the load starts on the
        // main thread after onCreate has finished.
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(true);
                onRefresh();
            }
        });
    }

    //////////////////////////////////////////////
    //////////////Lifecycle delegate//////////////
    //////////////////////////////////////////////

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_classify_book);
        initView();
    }

    @Override
    public void onNetworkError(Throwable throwable) {
        super.onNetworkError(throwable);
        // Stops the spinner that autoRefresh or a pull started, because no showClassifyList call
        // follows an error.
        refreshLayout.setRefreshing(false);
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        // Parent id 0 with the current category; the same request serves the first load and every
        // pull.
        presenter.loadClassifyList(0L, category);
    }

    @Override
    public void setPresenter() {
        presenter = new ClassifyBookPresenter();
    }
}
