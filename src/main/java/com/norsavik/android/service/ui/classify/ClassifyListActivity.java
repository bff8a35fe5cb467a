/*
 * Shows the sub-classifications of one classification as scrollable tabs over a ViewPager.
 * onCreate sets the layout, then initData reads the parent bean from the intent, prepares the
 * pager adapter and asks ClassifyBookPresenter for that bean's children. When they arrive,
 * showClassifyList fills the adapter, binds the tabs to the pager and restyles each tab's text.
 */
package com.norsavik.android.service.ui.classify;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.norsavik.android.libarch.mvp.BaseActivity;
import com.norsavik.android.libarch.utils.AppThemeUtils;
import com.norsavik.android.service.R;
import com.norsavik.android.service.model.bean.ClassifyBookBean;
import com.norsavik.android.service.ui.adapter.ClassifyListFragmentAdapter;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;

public class ClassifyListActivity extends BaseActivity<ClassifyBookContract.Presenter> implements ClassifyBookContract.View {

    ClassifyBookBean classifyBean;
    ClassifyListFragmentAdapter pagerAdapter;


    protected void initData() {
        // Requires a bean under the key that start() uses, since initData dereferences it right
        // away.
        classifyBean = (ClassifyBookBean) getIntent().getSerializableExtra("classify_bean");
        initToolBar(classifyBean.name);
        pagerAdapter = new ClassifyListFragmentAdapter(getSupportFragmentManager(),
                classifyBean.isMusic?"audiolib":"booklib");
        // The bean's id is the parent id, and its audio flag picks archive type 2, otherwise 1.
        presenter.loadClassifyList(classifyBean.id, classifyBean.isMusic ? 2 : 1);
    }

    public static void start(Context context, ClassifyBookBean classify) {
        Intent intent = new Intent();
        intent.setClass(context, ClassifyListActivity.class);
        intent.putExtra("classify_bean", classify);
        context.startActivity(intent);
    }


    @Override
    public void setPresenter() {
        presenter = new ClassifyBookPresenter();
    }

    @Override
    public void showClassifyList(ArrayList<ClassifyBookBean> classifyList) {
        if (classifyList != null && classifyList.size() > 0) {
            // Children get the parent's isMusic flag; ClassifyListFragment uses this flag to
            // choose archive type 2 or 1 for its book loads.
            for(int i=0;i<classifyList.size();i++){
                classifyList.get(i).isMusic = classifyBean.isMusic;
            }
            TabLayout tabLayout = findViewById(R.id.contentClassifyInfoTab);
            ViewPager viewPager = findViewById(R.id.contentClassifyInfoViewPager);
            //为ViewPager填充数据
            pagerAdapter.setBeans(classifyList);
            // setupWithViewPager builds the tabs from this adapter, so the adapter must be set
            // first.
            viewPager.setAdapter(pagerAdapter);
            //将TabLayout与ViewPager绑定在一起
            tabLayout.setupWithViewPager(viewPager);
            tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
            for (int i = 0; i < tabLayout.getTabCount(); i++) {
                TabLayout.Tab tab = tabLayout.getTabAt(i);
                // Only a second child that is a TextView gets the app typeface; other tab layouts
                // are left as they are.
                View childAt = tab.view.getChildAt(1);
                if (childAt != null && childAt instanceof TextView) {
                    ((TextView) childAt).setTypeface(AppThemeUtils.Companion.getTypeface(this), Typeface.NORMAL);
                }
            }

        } else {
            // Nothing is bound on an empty or null result, so the tabs and pager stay empty.
            showToast("没有获取到分类数据");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_content_classify_info);
        initData();
    }

}
