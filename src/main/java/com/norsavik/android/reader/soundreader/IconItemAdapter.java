/*
 * Binds each IconItemPO to a row with an icon, a label and a highlight, and makes one row at a
 * time look selected. The selection is kept in two ways. The selectedVoicer name is compared
 * against each item in bind to choose the highlighted or plain style. The container and label of
 * the highlighted row are also kept, and a click resets them before it highlights the tapped row.
 * Each click then stores the tapped voice name and reports the bound position and views to
 * chooseListener, which must be set before any row is clicked because the handler calls it without
 * a null check.
 */
package com.norsavik.android.reader.soundreader;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norsavik.android.reader.R;
import com.norsavik.android.reader.ui.widgets.adapter.BaseListArrayAdapter;
import com.norsavik.android.reader.ui.widgets.adapter.ViewHolder;

import java.util.List;

public class IconItemAdapter extends BaseListArrayAdapter<IconItemPO> {

    /**
     * Used for every text, drawable and color lookup in bind and in the click handler.
     */
    private final Context context2;
    /**
     * Updated on each click to the chosen voice, so later rebinds highlight that row by name.
     */
    private String selectedVoicer;
    private IconChooseListener chooseListener;
    /**
     * Label and container of the row last bound as selected. The click handler resets and clears
     * both, so they stay null after a click until a matching row is bound again.
     */
    private TextView selectedTextView;
    private View selectedView;

    public IconItemAdapter(Context mContext,
                           int textViewResourceId,
                           List<IconItemPO> mObject,
                           String selected) {
        super(mContext, textViewResourceId, mObject);
        this.context2 = mContext;
        this.selectedVoicer = selected;
    }


    @Override
    protected ViewHolder createViewHolder(View view) {
        return new InnerViewHolder(view);
    }

    @Override
    protected void bindViewHolder(ViewHolder viewHolder, IconItemPO datas) {
        final InnerViewHolder holder = (InnerViewHolder) viewHolder;
        holder.bind(datas);
    }

    public void setChooseListener(IconChooseListener chooseListener) {
        this.chooseListener = chooseListener;
    }

    public class InnerViewHolder extends ViewHolder {
        private final View container;
        private final ImageView icon;
        private final TextView label;

        public InnerViewHolder(View itemView) {

            container = getCachedView(itemView, R.id.choose_voice_rl);
            icon = (ImageView) getCachedView(itemView, R.id.choose_voice);
            label = (TextView) getCachedView(itemView, R.id.choose_voice_tv);

        }

        public void bind(final IconItemPO item) {
            // Read once at bind time from the base adapter and captured by the click handler, so
            // the reported position is the one the row had when it was bound.
            final int position = IconItemAdapter.this.getCurrentPosition();
            // A zero or negative id selects the default drawable instead.
            if (item.getResId() > 0) {
                icon.setImageResource(item.getResId());
            } else {
                //图片默认处理
                icon.setImageResource(R.drawable.user_header_secret);
            }

            if (item.getStringId() > 0) {
                label.setText(context2.getText(item.getStringId()));
            } else {
                //默认处理
                label.setText("");
            }

            // Both branches set the background and the text color, so a row bound again never
            // keeps the style of its previous item. With selectedVoicer "xiaoyan", only the item
            // named "xiaoyan" gets the highlight.
            if (item.getVoicerName().equals(selectedVoicer)) {
                selectedView = container;
                container.setBackgroundDrawable(context2.getResources().getDrawable(R.drawable.voice_choose_bg));
                label.setTextColor(context2.getResources().getColor(R.color.reader_tag_day));
                selectedTextView = label;
            } else {
                container.setBackgroundDrawable(context2.getResources().getDrawable(R.drawable.corner_button_white));
                label.setTextColor(context2.getResources().getColor(R.color.common_text_black));
            }

            container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View mItem) {
                    // True while a voice is recorded. Resets of the previous row are also done in
                    // SoundSettingDialog.onItemChosen.
                    if (!TextUtils.isEmpty(selectedVoicer)) {
                        // The reset runs only if the selected row's views were captured during
                        // bind; otherwise the old name is simply overwritten below.
                        if (selectedView != null && selectedTextView != null) {
                            selectedView.setBackgroundDrawable(context2.getResources().getDrawable(R.drawable.corner_button_white));
                            selectedTextView.setTextColor(context2.getResources().getColor(R.color.common_text_black));
                            selectedVoicer = "";
                            selectedView = null;
                            selectedTextView = null;
                        }
                    }

                    container.setBackgroundDrawable(context2.getResources().getDrawable(R.drawable.voice_choose_bg));
                    label.setTextColor(context2.getResources().getColor(R.color.reader_tag_day));
                    selectedVoicer = item.getVoicerName();
                    // The container and label are passed on so the listener can reset this row
                    // when a different one is chosen later.
                    chooseListener.onItemChosen(position, container, label);
                }
            });


        }
    }


}
