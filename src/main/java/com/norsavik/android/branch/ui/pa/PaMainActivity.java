/*
 * The main screen of the member-development flow. onCreate inflates the layout and initViews
 * gathers the six step columns into three parallel view lists before the first request. A
 * pull-to-refresh repeats that request. The presenter answers through showPaMainData, which
 * switches between the root and empty views, updates the columns for the current step, and shortly
 * afterwards opens a PaInformationWindow for that step. Taps lead elsewhere: the flow button goes
 * to /branch/paStage, reached columns go to /branch/paRecorder, and the current column's user view
 * goes to /branch/paNextStage with the step.
 */
package com.norsavik.android.branch.ui.pa;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.norsavik.android.branch.R;
import com.norsavik.android.branch.model.bean.PaMainBean;
import com.norsavik.android.libarch.mvp.BaseActivity;

import java.util.ArrayList;

/**
 * 党员发展主界面
 */
@Route(name = "党员发展首页", path = "/branch/paMain")
public class PaMainActivity extends BaseActivity<PaMainContract.Presenter>
        implements PaMainContract.View, SwipeRefreshLayout.OnRefreshListener {

    Context context;
    View rootView;//根节点
    View emptyView;//空界面
    PaMainBean paMainBean;
    SwipeRefreshLayout refreshLayout;
    /**
     * userViews, dangbaoViews and imageViews are parallel lists, where index i is column i (IDs
     * step_1 to step_6). updateSteps relies on each list having exactly six entries.
     */
    ArrayList<View> userViews = new ArrayList<>();
    ArrayList<View> dangbaoViews = new ArrayList<>();
    ArrayList<ImageView> imageViews = new ArrayList<>();

    /**
     * Indexed by column. normalIcons slot 0 is a placeholder 0, because updateSteps only uses
     * normal icons for columns after the current step, which means index 1 or higher.
     */
    static ArrayList<Integer> normalIcons = new ArrayList<>();
    static ArrayList<Integer> focusIcons = new ArrayList<>();

    static {
        normalIcons.add(0);//第0列
        normalIcons.add(R.drawable.pa_step_2_normal);//第1列
        normalIcons.add(R.drawable.pa_step_3_normal);//第2列
        normalIcons.add(R.drawable.pa_step_4_normal);//第3列
        normalIcons.add(R.drawable.pa_step_5_normal);//第4列
        normalIcons.add(R.drawable.pa_step_6_normal);//第5列

        focusIcons.add(R.drawable.pa_step_1_focus);//第0列
        focusIcons.add(R.drawable.pa_step_2_focus);//第1列
        focusIcons.add(R.drawable.pa_step_3_focus);//第2列
        focusIcons.add(R.drawable.pa_step_4_focus);//第3列
        focusIcons.add(R.drawable.pa_step_5_focus);//第4列
        focusIcons.add(R.drawable.pa_step_6_focus);//第5列
    }

    protected void initViews() {
        context = this;
        initToolBar(R.string.pa_main);
        rootView = findViewById(R.id.pa_root_view);
        emptyView = findViewById(R.id.pa_empty_view);
        refreshLayout = findViewById(R.id.swipe_layout);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setColorSchemeResources(R.color.colorAccent);

        userViews.add(findViewById(R.id.pa_step_1_view_user));
        userViews.add(findViewById(R.id.pa_step_2_view_user));
        userViews.add(findViewById(R.id.pa_step_3_view_user));
        userViews.add(findViewById(R.id.pa_step_4_view_user));
        userViews.add(findViewById(R.id.pa_step_5_view_user));
        userViews.add(findViewById(R.id.pa_step_6_view_user));

        imageViews.add(findViewById(R.id.pa_step_1_view_image));
        imageViews.add(findViewById(R.id.pa_step_2_view_image));
        imageViews.add(findViewById(R.id.pa_step_3_view_image));
        imageViews.add(findViewById(R.id.pa_step_4_view_image));
        imageViews.add(findViewById(R.id.pa_step_5_view_image));
        imageViews.add(findViewById(R.id.pa_step_6_view_image));


        dangbaoViews.add(findViewById(R.id.pa_step_1_view_dangbao));
        dangbaoViews.add(findViewById(R.id.pa_step_2_view_dangbao));
        dangbaoViews.add(findViewById(R.id.pa_step_3_view_dangbao));
        dangbaoViews.add(findViewById(R.id.pa_step_4_view_dangbao));
        dangbaoViews.add(findViewById(R.id.pa_step_5_view_dangbao));
        dangbaoViews.add(findViewById(R.id.pa_step_6_view_dangbao));
        findViewById(R.id.paMainFlow).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ARouter.getInstance().build("/branch/paStage").navigation();
            }
        });
        // The first load starts here, after all three view lists are filled.
        requestData();
    }

    // 更新步骤
    protected void updateSteps(int step) {
        // A step outside 0 to 5 leaves every column unchanged.
        if (step >= 0 && step < 6) {
            //先初始化
            for (int index = 0; index <= step; index++) {
                this.userViews.get(index).setVisibility(View.INVISIBLE);
                this.dangbaoViews.get(index).setVisibility(View.INVISIBLE);
                this.imageViews.get(index).setImageResource(focusIcons.get(index));
                this.imageViews.get(index).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ARouter.getInstance().build("/branch/paRecorder").navigation();
                    }
                });
            }

            // Only the current column shows its user and dangbao views.
            this.userViews.get(step).setVisibility(View.VISIBLE);
            this.dangbaoViews.get(step).setVisibility(View.VISIBLE);
            this.imageViews.get(step).setImageResource(focusIcons.get(step));
            // A copy is needed because the anonymous listener needs an effectively final value,
            // and step itself is changed by the loop below.
            int finalStep = step;
            this.userViews.get(step).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes the column index under "current_step", which PaNextStageActivity
                    // reads.
                    ARouter.getInstance().build("/branch/paNextStage").withInt("current_step", finalStep).navigation();
                }
            });
            this.imageViews.get(step).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ARouter.getInstance().build("/branch/paRecorder").navigation();
                }
            });
            // Resets every column after the current one. With step 2, columns 3, 4 and 5 lose
            // their tap, hide their views and get normal icons. With step 5 the loop body never
            // runs.
            while (++step <= 5) {
                this.imageViews.get(step).setOnClickListener(null);
                this.userViews.get(step).setVisibility(View.INVISIBLE);
                this.dangbaoViews.get(step).setVisibility(View.INVISIBLE);
                this.imageViews.get(step).setImageResource(normalIcons.get(step));
            }

        }
    }

    protected void requestData() {
        // Posted 100 ms ahead through the refresh layout. Each call, whether from initViews or
        // from a pull-to-refresh, sends a new request and turns the spinner on.
        refreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                presenter.getPaMainData();
                refreshLayout.setRefreshing(true);
            }
        }, 100);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pa_main);
        // initViews must follow setContentView, because it looks up views in this layout.
        initViews();
    }

    @Override
    public void onRefresh() {
        requestData();
    }

    @Override
    public void setPresenter() {
        presenter = new PaMainPresenter();
    }

    public static void launch(Context context, String daId) {
        Intent intent = new Intent(context, PaMainActivity.class);
        // Starts the screen with no extras.
        context.startActivity(intent);
    }

    @Override
    public void showPaMainData(PaMainBean paMainBean) {
        // A null bean here can also mean a failed request, because the presenter passes null on
        // error.
        this.paMainBean = paMainBean;
        // The spinner is stopped for every response, with or without data.
        refreshLayout.setRefreshing(false);
        // A bean without a user id counts as no data, the same as null.
        if (this.paMainBean == null || this.paMainBean.getUserId() == null) {//没有数据,显示空布局
            rootView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        } else {//有数据,显示正常的布局
            emptyView.setVisibility(View.GONE);
            rootView.setVisibility(View.VISIBLE);
            updateSteps(paMainBean.getStep());
            // The popup is shown 300 ms later and reads the step from the field at that moment,
            // unless the screen is gone or a later load left the field null by then.
            // Step 0 shows no popup. Every load that has data creates a new window.
            rootView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (isFinishing() || isDestroyed() || PaMainActivity.this.paMainBean == null) return;
                    PaInformationWindow.create(PaMainActivity.this).showStep(PaMainActivity.this.paMainBean.getStep());
                }
            }, 300);

        }
    }
}
