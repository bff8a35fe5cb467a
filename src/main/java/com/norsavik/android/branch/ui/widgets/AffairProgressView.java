/*
 * Shows four affair status counts. Every constructor inflates the view_affair_progress layout into
 * this LinearLayout and caches its four TextViews, and setData later copies the finished, overdue,
 * going and not-started counts from an AFStatusConfig into them.
 */
package com.norsavik.android.branch.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.norsavik.android.branch.R;
import com.norsavik.android.branch.model.bean.AFStatusConfig;

public class AffairProgressView extends LinearLayout {
    private TextView tvFinished;
    private TextView tvOverdue;
    private TextView tvGoing;
    private TextView tvNotStart;

    public AffairProgressView(Context context) {
        super(context);
        initViews();
    }

    public AffairProgressView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public AffairProgressView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }


    private void initViews() {
        // Inflating with attachToRoot true adds the layout's views as children of this view, so
        // the lookups below search this widget's own children.
        View targetView = LayoutInflater.from(getContext()).inflate(R.layout.view_affair_progress, this, true);
        tvFinished = targetView.findViewById(R.id.af_statue_tv1);
        tvOverdue = targetView.findViewById(R.id.af_statue_tv2);
        tvGoing = targetView.findViewById(R.id.af_statue_tv3);
        tvNotStart = targetView.findViewById(R.id.af_statue_tv4);
    }


    /**
     * The bean must be non-null, since each getter is called on it; calling setData again replaces
     * all four numbers.
     */
    public void setData(AFStatusConfig bean) {
        tvFinished.setText(bean.getFinishedNum());
        tvOverdue.setText(bean.getOverdueNum());
        tvGoing.setText(bean.getGoingNum());
        tvNotStart.setText(bean.getNoStartNum());
    }
}
