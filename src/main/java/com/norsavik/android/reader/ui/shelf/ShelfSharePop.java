/*
 * Shows a confirmation popup with one book's cover, a formatted share message, and OK and Cancel
 * buttons. showAtLocation dims the host window to 0.7 alpha, and dismiss restores alpha 1,
 * including when an outside touch closes the popup. Each button dismisses first and then calls the
 * optional listener. The context must be an Activity, because both the width and the dimming cast
 * it.
 */
package com.norsavik.android.reader.ui.shelf;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.norsavik.android.reader.R;

public class ShelfSharePop extends PopupWindow {
    private ImageView coverView;
    private TextView detailView;
    private TextView cancelButton;
    private TextView okButton;
    private Context context;
    private OnDialogActionListener listener;

    public ShelfSharePop(Context activity) {
        super(activity);
        context = activity;
        initView();
    }

    private void initView() {
        View view = LayoutInflater.from(context).inflate(R.layout.popup_book_share_layout, null);
        setContentView(view);

        setOutsideTouchable(true);
        setFocusable(false);

        setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(R.color.white)));
        //设置弹出窗体的宽
        this.setWidth(((Activity) context).getWindowManager().getDefaultDisplay().getWidth() * 4/5);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        cancelButton = view.findViewById(R.id.cancel);
        okButton = view.findViewById(R.id.ok);
        coverView = view.findViewById(R.id.book_cover);
        detailView = view.findViewById(R.id.book_detail);

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing first restores the window alpha before the listener runs; with no
                // listener set, the popup simply closes.
                dismiss();
                if (null != listener) {
                    listener.onCancel();
                }
            }
        });

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (null != listener) {
                    listener.onConfirm();
                }
            }
        });
    }

    public void setBackgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = ((Activity) context).getWindow().getAttributes();
        lp.alpha = bgAlpha;
        ((Activity) context).getWindow().setAttributes(lp);
    }

    public void bindBook(String cover, String title) {
        // The default cover serves both while loading and when the load fails.
        Glide.with(context).load(cover).apply(RequestOptions.placeholderOf(R.drawable.book_cover_default)
                .error(R.drawable.book_cover_default)).into(coverView);
        detailView.setText(context.getString(R.string.shelf_share_to_nim, title));
    }

    @Override
    public void dismiss() {
        // Outside touches also close the popup through this method, so the dimming from
        // showAtLocation is undone there too.
        super.dismiss();
        setBackgroundAlpha(1f);
    }

    public void setDialogActionListener(OnDialogActionListener dialogActionListener) {
        listener = dialogActionListener;
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
        setBackgroundAlpha(0.7f);
    }

    public interface OnDialogActionListener {
        void onConfirm();

        void onCancel();
    }
}
