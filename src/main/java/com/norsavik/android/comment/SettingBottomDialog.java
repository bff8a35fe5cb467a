/*
 * Shows a list of text menu items in a dialog that slides up from the bottom of the screen, and
 * reports the tapped item to a single listener. The caller sets the menu items, then calls showFor
 * with a target; each row copies that target into its SettingMenuItem's data while binding, so the
 * listener can read it back through getData. The inner adapter reads the dialog's menu list,
 * target and listener directly, so these fields are state shared between the two.
 */
package com.norsavik.android.comment;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public class SettingBottomDialog<T> extends Dialog {
    private RecyclerView recyclerView;
    private SettingAdapter adapter;
    private Context context;
    private List<SettingMenuItem<T>> menuItems;
    private T target;
    private OnSettingItemClickListener<T> itemClickListener;

    /**
     * initViews sets the content before the window is sized to full width and wrapped height with
     * bottom gravity and the platform input-method animation; a tap outside the dialog cancels it.
     */
    public SettingBottomDialog(Context context) {
        super(context, R.style.AppCommonDialog);
        this.context = context;
        setCanceledOnTouchOutside(true);
        initViews();
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        getWindow().setGravity(Gravity.BOTTOM); // dialog显示在底部
        getWindow().setWindowAnimations(android.R.style.Animation_InputMethod);
    }

    private void initViews() {
        adapter = new SettingAdapter();
        // Inflated with no parent because setContentView attaches the view to the dialog's window.
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_common_setting, null);
        recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.addItemDecoration(new DividerItemDecoration(context, DividerItemDecoration.VERTICAL));
        recyclerView.setAdapter(adapter);
        setContentView(view);
    }

    /**
     * Keeps the caller's list itself rather than a copy, then rebinds; it has to be set before the
     * list is laid out, because getItemCount reads its size.
     */
    public void setMenuItems(List<SettingMenuItem<T>> menuItems) {
        this.menuItems = menuItems;
        adapter.notifyDataSetChanged();
    }

    /**
     * 方法描述 : 对目标对象显示设置菜单
     * @param target 需要设置的对象
     */
    public void showFor(T target) {
        // Stored before show(), and the rows rebound, so that they stamp this target onto their
        // menu items during the dialog's layout.
        this.target = target;
        adapter.notifyDataSetChanged();
        show();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The menu key closes the dialog, and the event is still passed on to the default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_MENU) {//菜单键
            this.dismiss();
        }
        return super.onKeyDown(keyCode, event);
    }

    public void setSettingItemClickListener(OnSettingItemClickListener<T> itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public interface OnSettingItemClickListener<T> {
        void onItemClick(SettingMenuItem<T> menuItem);
    }

    /**
     * data holds nothing until its row is bound after showFor, and it is overwritten each time the
     * row rebinds with a new target.
     */
    public static class SettingMenuItem<T> {
        private int id;
        private String title;
        private T data;

        public SettingMenuItem(int id, String title) {
            this.id = id;
            this.title = title;
        }

        public T getData() {
            return data;
        }

        public int getId() {
            return id;
        }
    }

    public class SettingAdapter extends RecyclerView.Adapter<SettingAdapter.SettingViewHolder> {

        private void dispatchClick(SettingMenuItem item, View view) {
            if (itemClickListener != null) {
                itemClickListener.onItemClick(item);
            }
        }

        @Override
        public void onBindViewHolder(SettingViewHolder holder, int position) {
            SettingMenuItem item = menuItems.get(position);
            // Writes into the shared menu item itself, so a list of items reused across showFor
            // calls carries the latest target.
            item.data = target;

            holder.titleView.setText(item.title);

            // The listener is replaced on every bind so that a recycled row reports its current
            // item.
            holder.itemView.setOnClickListener(v -> {
                dispatchClick(item, v);
            });
        }

        @Override
        public SettingViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.recyclerview_dialog_setting_item, parent,false);
            return new SettingViewHolder(view);
        }

        @Override
        public int getItemCount() {
            return menuItems.size();
        }


        class SettingViewHolder extends RecyclerView.ViewHolder {
            TextView titleView;
            public SettingViewHolder(View itemView) {
                super(itemView);
                titleView = itemView.findViewById(R.id.dialog_item);
            }
        }
    }


}
