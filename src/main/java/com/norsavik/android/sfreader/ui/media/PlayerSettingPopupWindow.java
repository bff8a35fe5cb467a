/*
 * Drop-down menu for the media player with detail, timer and add-to-shelf entries. It builds its
 * content only when created with a MediaPlayerActivity, which it calls back for openDetail and
 * addToShelf. It reads isInShelf to choose the shelf label both when it is built and each time it
 * is shown.
 */
package com.norsavik.android.sfreader.ui.media;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.norsavik.android.sfreader.R;

public class PlayerSettingPopupWindow extends PopupWindow {

    private MediaPlayerActivity activity;
    private View contentView;
    private TextView detailView, timerView, addShelfView;

    public PlayerSettingPopupWindow(Context context) {
        super(context);

        // With any other context the window is left without content, and activity stays null.
        if (!(context instanceof MediaPlayerActivity)) return;

        activity = (MediaPlayerActivity)context;
        contentView = activity.getLayoutInflater().inflate(R.layout.pop_player_setting, null);
        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // A non-null transparent background, together with outside-touchable and focusable, lets a
        // touch outside the popup or the back key dismiss it.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOutsideTouchable(true);
        setFocusable(true);

        initViews();
    }

    private void initViews() {

        detailView = (TextView) contentView.findViewById(R.id.player_setting_detail);
        timerView = (TextView) contentView.findViewById(R.id.player_setting_timer);
        addShelfView = (TextView) contentView.findViewById(R.id.player_setting_addshelf);

        if (activity != null) {
            boolean inShelf = activity.isInShelf();
            // Chooses either the already-on-shelf label or the add-to-shelf label.
            addShelfView.setText(inShelf ? "已加书架" : "加入书架");
        }

        detailView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (activity != null) {
                    activity.openDetail();
                }
                dismiss();
            }
        });

        timerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        addShelfView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (activity != null) {
                    activity.addToShelf();
                }
                dismiss();
            }
        });

    }

    @Override
    public void showAsDropDown(View anchor) {
        // The label is refreshed on each show because the shelf state may have changed since
        // construction, for example after addToShelf.
        super.showAsDropDown(anchor);

        if (activity != null) {
            boolean inShelf = activity.isInShelf();
            addShelfView.setText(inShelf ? "已加书架" : "加入书架");
        }
    }
}
