/*
 * Shows a four-page image guide and leaves it for the main page in one of two ways: tapping the
 * enter button, which is visible only on the last page, or flinging leftward on the last page by
 * at least a third of the screen width. onCreate prepares the window, computes the swipe threshold
 * and builds one page per drawable. onPageSelected keeps mCurrentPage and the button's visibility
 * in step with the pager, and the fling listener reads mCurrentPage to decide whether a fling may
 * exit. Both exits open the main page through the router and then finish this activity.
 */
package com.norsavik.android.sfreader.ui.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.norsavik.android.libarch.arouter.ARouterUtils;
import com.norsavik.android.libarch.permission.PermissionActivity;
import com.norsavik.android.libarch.utils.SystemParamsUtils;
import com.norsavik.android.sfreader.R;
import com.norsavik.android.sfreader.ui.adapter.SimplePageAdapter;

import java.util.ArrayList;

public class GuideActivity extends PermissionActivity implements ViewPager.OnPageChangeListener {

    private SimplePageAdapter pageAdapter;
    private GestureDetector mGestureDetector;
    /**
     * Index of the selected page, changed only in onPageSelected; it starts at 0 to match
     * setCurrentItem(0).
     */
    private int mCurrentPage = 0;

    private int[] mImgIds; //图片数据
    private ViewPager mViewPager;
    private Button mButton;
    private ArrayList<View> pageViews = new ArrayList<>();
    /**
     * Minimum horizontal fling distance in pixels for leaving from the last page, set in onCreate
     * to a third of the screen width, e.g. 360 on a 1080-pixel-wide screen.
     */
    private int swipeThreshold = 0;

    /**
     * Starts the guide with an explicit intent that carries no extras.
     */
    public static void launch(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, GuideActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.guide_page);
        // On API 28 and up, content may lay out into the display cutout along the short edges and
        // the status bar becomes translucent, so the guide images fill the screen.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager
                    .LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().setAttributes(lp);
        }
        mGestureDetector = new GestureDetector(this, new GuideViewTouch());
        swipeThreshold = SystemParamsUtils.getScreenWidth(this) / 3;
        mImgIds = new int[]{R.drawable.guide_1, R.drawable.guide_2, R.drawable.guide_3, R.drawable.guide_4};
        initViews();
    }

    private void initViews() { // 初始化组件
        mViewPager = findViewById(R.id.guide_vp);
        mButton = findViewById(R.id.tbn_enter);

        //创建ViewPager的页面list
        ImageView mImageView;
        // One ImageView per drawable, so the page count equals mImgIds.length; onPageSelected and
        // onFling both rely on this to recognise the last page.
        for (int i = 0; i < mImgIds.length; i++) {
            mImageView = new ImageView(this);
            mImageView.setPadding(2, 0, 2, 0);
            mImageView.setBackgroundResource(mImgIds[i]);
            pageViews.add(mImageView);
        }
        pageAdapter = new SimplePageAdapter(pageViews);
        mViewPager.setAdapter(pageAdapter);
        mViewPager.setOnPageChangeListener(this);
        // Every pager touch goes to the gesture detector. When it reports a consumed fling, which
        // happens only on the exit case, the event is rewritten to ACTION_CANCEL so the pager
        // abandons the drag. Returning false still lets the pager handle the event.
        mViewPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (mGestureDetector.onTouchEvent(event)) {
                    event.setAction(MotionEvent.ACTION_CANCEL);
                }
                return false;
            }

        });
        // 设置首页
        mViewPager.setCurrentItem(0);
        mViewPager.setOnPageChangeListener(this);
        mButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ARouterUtils.INSTANCE.openMainPage();
                finish();
            }
        });
    }

    /**
     * Acts only on the last page. The gesture must be more horizontal than vertical, and e1.x −
     * e2.x must be at least swipeThreshold, meaning the finger moved left. With a threshold of
     * 360, a fling from x=900 to x=400 gives 500, so the guide exits. A fling from 900 to 1400
     * gives −500, which passes the outer range test but not the inner one, so false is returned
     * and the pager handles it normally.
     */
    private class GuideViewTouch extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            if (mCurrentPage == mImgIds.length - 1) {
                if (Math.abs(e1.getX() - e2.getX()) > Math.abs(e1.getY() - e2.getY())) {
                    if (e1.getX() - e2.getX() <= -swipeThreshold
                            || e1.getX() - e2.getX() >= swipeThreshold) {
                        if (e1.getX() - e2.getX() >= swipeThreshold) {
                            ARouterUtils.INSTANCE.openMainPage();
                            finish();
                            return true;
                        }
                    }

                }
            }
            return false;
        }

    }

    /**
     * Empty override; this screen uses no presenter.
     */
    @Override
    public void setPresenter() {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // INVISIBLE rather than GONE keeps the button's layout space on every page.
        if (position == pageViews.size() - 1) {
            mButton.setVisibility(View.VISIBLE);
        } else {
            mButton.setVisibility(View.INVISIBLE);
        }
        mCurrentPage = position;
    }

}
