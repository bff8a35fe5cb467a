/*
 * Shows a single column's books on its own screen. start passes the id and title under "column_id"
 * and "column_title". onCreate uses the title for the toolbar and places a SingleColumnFragment
 * for that id into fragment_container. No presenter is created here; the fragment does all loading
 * and display.
 */
package com.norsavik.android.service.ui.study;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentTransaction;

import com.norsavik.android.libarch.mvp.BaseActivity;
import com.norsavik.android.service.R;

public class SingleColumnActivity extends BaseActivity {

    /**
     * 启动单专栏页面
     * @param columnId 专栏ID
     * @param columnTitle 专栏标题
     */
    public static void start(Context context, long columnId, String columnTitle) {
        Intent startIntent = new Intent(context, SingleColumnActivity.class);
        startIntent.putExtra("column_id", columnId);
        startIntent.putExtra("column_title", columnTitle);
        context.startActivity(startIntent);
    }

    @Override
    public void setPresenter() {

    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_single_column);

        // Defaults to -1 when the extra is missing. The fragment and its presenter treat -1 as the
        // recommend (focus) list, so a missing id shows that list.
        long columnId = getIntent().getLongExtra("column_id", -1);
        String columnTitle = getIntent().getStringExtra("column_title");

        initToolBar(columnTitle);

        androidx.fragment.app.FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.fragment_container, SingleColumnFragment.newInstance(columnId));

        transaction.commit();
    }
}
