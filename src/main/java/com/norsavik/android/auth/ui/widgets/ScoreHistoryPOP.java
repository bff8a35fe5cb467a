package com.norsavik.android.auth.ui.widgets;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norsavik.android.auth.ui.adapter.ScoreHistoryAdapter;

import java.util.List;

/**
 * The year picker of the honour screens: this year and the given past years under the anchor; a chosen year goes
 * to the listener and closes the picker.
 */
public class ScoreHistoryPOP extends PopupWindow {

    private HistoryListener listener;

    public ScoreHistoryPOP(Activity activity, List<Integer> years, String selectedYear) {
        super(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        RecyclerView list = new RecyclerView(activity);
        list.setBackgroundColor(0xFFFFFFFF);
        list.setLayoutManager(new LinearLayoutManager(activity));
        ScoreHistoryAdapter adapter = new ScoreHistoryAdapter(activity, selectedYear);
        adapter.setYears(years);
        adapter.setYearsClickListener(year -> {
            if (listener != null) {
                listener.onYearSelected(year);
            }
            dismiss();
        });
        list.setAdapter(adapter);
        setContentView(list);
        setFocusable(true);
        setOutsideTouchable(true);
    }

    /**
     * Shows the picker under the anchor (the activity's window when there is none), or closes it when it shows.
     */
    public void toggle(View anchor, int yOffset) {
        if (isShowing()) {
            dismiss();
        } else if (anchor != null) {
            showAsDropDown(anchor, 0, yOffset);
        }
    }

    public void setHistoryListener(HistoryListener listener) {
        this.listener = listener;
    }

    public interface HistoryListener {
        void onYearSelected(String year);
    }
}
