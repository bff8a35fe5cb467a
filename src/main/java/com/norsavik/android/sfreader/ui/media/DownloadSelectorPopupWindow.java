/*
 * A popup grid for choosing a range of episodes to download. updateRanges splits a total count
 * into ranges of PAGE_SIZE, optionally led by an all-items entry. RangeAdapter draws one cell per
 * range and highlights the one at selectedIndex. Tapping a different cell stores its index,
 * redraws the grid, passes the range's start, end and label to the listener and closes the popup.
 */
package com.norsavik.android.sfreader.ui.media;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.norsavik.android.sfreader.R;

import java.util.ArrayList;
import java.util.List;

/**
 * @describe 下载选集PopupWindow
 */
public class DownloadSelectorPopupWindow extends PopupWindow {
    /**
     * Number of items per range cell, which is 50.
     */
    public static final int PAGE_SIZE = 0x32;

    private View rootView;
    private GridView gridView;
    private RangeAdapter adapter;
    private Context context;

    private OnRangeSelectedListener listener;

    // 0为第一个, -1 none chosen yet
    private int selectedIndex = -1;
    private List<Range> ranges;

    public DownloadSelectorPopupWindow(Context context) {
        super(context);
        this.context = context;
        // The context must be an Activity because its layout inflater is used; any other Context
        // throws ClassCastException here.
        rootView = ((Activity) context).getLayoutInflater().inflate(R.layout
                .pop_download_selector, null);
        ranges = new ArrayList<>();
        setContentView(rootView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(R
                .color.gray)));
        setOutsideTouchable(true);
        setFocusable(true);

        setupGrid();
    }

    private void setupGrid() {
        adapter = new RangeAdapter();
        gridView = rootView.findViewById(R.id.download_selector);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping the cell that is already selected does nothing and leaves the popup
                // open.
                if (position == selectedIndex) {
                    return;
                }
                selectedIndex = position;
                adapter.notifyDataSetChanged();

                // Grid positions match indices in ranges because the adapter reads straight from
                // that list.
                Range range =  ranges.get(position);
                if (listener != null) {
                    listener.onRangeSelected(range.start, range.end, range.label);
                }

                dismiss();
            }
        });
    }

    /**
     * Rebuilds the ranges and clears the selection: none is chosen. Starts are 0-based and
     * inclusive; ends are exclusive. Example: size 120 with containsAll gives 全部, 1-50, 51-100,
     * 101-120. With size 50 or less and no containsAll, the grid is empty.
     */
    public void updateRanges(int size, boolean containsAll) {
        ranges.clear();
        selectedIndex = -1;

        if (containsAll) {
            Range range = new Range(0, size, "全部");
            ranges.add(range);
        }

        // Page ranges appear only when size is above PAGE_SIZE. At exactly 50, only the all entry
        // is shown, and only if it was requested.
        if (size > PAGE_SIZE) {
            for (int i = 0; i < size; ) {
                // The last range is clipped to size, so size 51 gives 0 to 50 and 50 to 51,
                // labelled 1-50 and 51-51.
                int end = i + PAGE_SIZE > size ? size : i + PAGE_SIZE;
                Range range = new Range(i, end);
                ranges.add(range);

                i = end;
            }
        }

        adapter.notifyDataSetChanged();
    }

    public void setOnRangeSelectedListener(OnRangeSelectedListener listener) {
        this.listener = listener;
    }

    public interface OnRangeSelectedListener {
        /**
         * @param start start number of range
         * @param end   end number of range
         * @param label label of range，eg. 1-50
         */
        void onRangeSelected(int start, int end, String label);
    }


    private class RangeAdapter extends BaseAdapter {

        @Override
        public Range getItem(int position) {
            return ranges.get(position);
        }

        @Override
        public int getCount() {
            return ranges.size();
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder vh;
            if (convertView == null) {
                vh = new ViewHolder();
                convertView = View.inflate(context, R.layout.gridview_download_selector_item,
                        null);
                vh.labelView = convertView.findViewById(R.id.range);
                convertView.setTag(vh);
            } else {
                vh = (ViewHolder) convertView.getTag();
            }
            vh.labelView.setText(ranges.get(position).label);
            // Both branches set the background and text color because convertView may still carry
            // the selected style from another position.
            if (position == selectedIndex) {
                vh.labelView.setBackground(context.getResources().getDrawable(R
                        .drawable.button_selected_border));
                vh.labelView.setTextColor(context.getResources().getColor(R
                .color.colorPrimary));
            } else {
                vh.labelView.setBackground(null);
                vh.labelView.setTextColor(context.getResources().getColor(R
                .color.black_alpha));
            }
            return convertView;
        }
    }

    /**
     * Holds a 0-based inclusive start and an exclusive end. Only the two-argument constructor
     * derives a label.
     */
    private class Range {
        private int start;
        private int end;
        private String label;

        public Range(int start, int end) {
            setRange(start, end);
        }

        public Range(int start, int end, String label) {
            this.start = start;
            this.end = end;
            this.label = label;
        }

        public void setLabel(String label) {
            this.label = label;
        }

        public void setRange(int start, int end) {
            this.start = start;
            this.end = end;
            // Adds 1 to start but not to end, which turns the exclusive 0-based range into a
            // 1-based inclusive label: 50 to 100 becomes 51-100.
            this.label = String.valueOf((start + 1) + "-" + end);
        }
    }

    /**
     * Stored on each grid cell with setTag so getView can reuse it without calling findViewById
     * again.
     */
    private class ViewHolder {
        private TextView labelView;
    }
}
